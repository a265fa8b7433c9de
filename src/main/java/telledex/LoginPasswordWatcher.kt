/*
 * Watches the login password field. After each change it stores the text on the fragment, enables
 * the login button only from six characters up, and hides the error message.
 */
package telledex

import android.text.Editable
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import app.ui.TextChangedListener
import app.ui.makeInvisible
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput
import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment

internal class LoginPasswordWatcher(
    private val fragment: LoginFragment
) : TextChangedListener {
    override fun onTextChange(s: String) = Unit

    override fun afterTextChanged(s: Editable?) {
        fragment.password = s?.toString().orEmpty()
        (fragment.findViewCached(R.id.btnLogin) as? AppCompatButton)?.let { loginBtn ->
            val input = fragment.findViewCached(R.id.etPass) as? CustomInput
            // The length is read from the etPass field rather than from s. A missing field or text
            // counts as 0, so the button stays disabled; for example, "abcde" disables it and
            // "abcdef" enables it.
            loginBtn.isEnabled = (input?.text?.length ?: 0) >= 6
        }
        (fragment.findViewCached(R.id.tvErrorMessage) as? AppCompatTextView)?.makeInvisible()
    }
}
