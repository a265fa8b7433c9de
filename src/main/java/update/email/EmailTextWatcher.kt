/*
 * Reacts to edits of the email field. After each change it hides both error labels, enables the
 * continue button only when the trimmed input is non-empty, and redraws the underline in its
 * non-error style.
 */
package update.email

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import app.ui.hide
import com.google.android.material.textfield.TextInputEditText
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.update_email.UpdateEmailFragment

class EmailTextWatcher(
    val fragment: UpdateEmailFragment
) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        fragment.view?.findViewById<AppCompatTextView>(R.id.tvErrorApi)?.hide()
        fragment.view?.findViewById<AppCompatTextView>(R.id.tvErrorEmail)?.hide()
        fragment.view?.findViewById<AppCompatButton>(R.id.btnContinue)?.apply {
            // Whitespace-only input trims to an empty string, so the continue button stays
            // disabled.
            isEnabled = !fragment.view?.findViewById<TextInputEditText>(R.id.etInputEmail)?.text?.toString()?.trim()
                .isNullOrEmpty()
        }
        // The error flag is passed as false because typing clears any format error that
        // SubmitEmailAction showed earlier.
        fragment.updateUnderline(
            false,
            fragment.view?.findViewById<TextInputEditText>(R.id.etInputEmail)?.isFocused == true
        )
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
        // no-op
    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        // no-op
    }
}
