/*
 * Listens to the phone field and ignores the before and during callbacks. After each change, it
 * clears the phone error and enables the start button only when the text is not empty.
 */
package telledex

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.GlobalInputPhone
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment

internal class PhoneTextWatcher(
    private val fragment: RegisterAccountOrLoginFragment
) : TextWatcher {
    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {

    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {

    }

    /**
     * The updates run only while etInputPhone is VISIBLE. A hidden or gone field leaves the error
     * and the button untouched.
     */
    override fun afterTextChanged(s: Editable?) {
        // A null Editable counts as empty text, which disables the button.
        val text = s?.toString() ?: ""
        (fragment.findViewCached(R.id.etInputPhone) as? GlobalInputPhone)
            ?.takeIf { it.visibility == View.VISIBLE }
            ?.let {

                (fragment.findViewCached(R.id.etInputPhone) as? GlobalInputPhone)
                    ?.setError("")

                (fragment.findViewCached(R.id.startButton) as? AppCompatButton)?.isEnabled =
                    text.isNotEmpty()
            }
    }
}
