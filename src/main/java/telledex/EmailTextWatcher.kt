/*
 * Reacts to edits in the email field by refreshing the underline, enabling the start button and
 * hiding the email error.
 */
package telledex

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.textfield.TextInputEditText
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment

class EmailTextWatcher(private val fragment: RegisterAccountOrLoginFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        fragment.run {
            // The first argument is false; the second is true only when the email field exists and
            // has focus.
            updateInputUnderline(
                false,
                (findViewCached(R.id.etInputEmail) as TextInputEditText?)?.hasFocus() == true
            )
            (findViewCached(R.id.startButton) as AppCompatButton?)?.run {
                // Enabled only when the trimmed email text is non-empty. A missing field counts as
                // empty, and "   " also disables the button.
                isEnabled = !(findViewCached(R.id.etInputEmail) as TextInputEditText?)?.text?.toString()?.trim().isNullOrEmpty()
            }
            (findViewCached(R.id.tvErrorEmail) as AppCompatTextView?)?.visibility = View.INVISIBLE
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
