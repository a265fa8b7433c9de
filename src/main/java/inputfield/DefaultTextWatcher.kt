/*
 * Validates a DefaultTextInputView's text on each change, based on its input type. It writes a
 * message into the tvError view and switches the textInputLayout underline between the error
 * drawable and the normal selector drawable. Phone numbers are judged by exact length and
 * passwords by a minimum length. Every other input type just has its error cleared. Each view is
 * looked up again through findCachedView on every change, and a lookup that returns null is
 * skipped by the ?. calls. Only onTextChanged does any work.
 */
package inputfield

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.setLayoutBackground
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.DefaultTextInputView

internal class DefaultTextWatcher constructor(val view: DefaultTextInputView) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The stored type is matched exactly, so a phone or password type combined with extra
        // flags falls to the else branch and only clears the error.
        when (view.mInputType) {
            InputType.TYPE_CLASS_PHONE -> {

                // Lengths above 10 and lengths from 1 to 9 both show the phone error, e.g. 11 or 7
                // digits. Length 0 and exactly 10 reach the last branch, which clears the message
                // and restores the selector underline.
                val edtInput = view.findCachedView(R.id.edtInput) as TextInputEditText?
                if ((edtInput?.text?.length ?: 0) > 10) {
                    (view.findCachedView(R.id.tvError) as TextView?)?.setText(view.resources.getString(R.string.input_error_phone))
                    (view.findCachedView(R.id.textInputLayout) as TextInputLayout?)?.let {
                        // setLayoutBackground receives the host view together with the layout
                        // whose background is swapped to the error drawable.
                        setLayoutBackground(view, R.drawable.et_underline_error, it)
                    }
                } else if ((view.findCachedView(R.id.edtInput) as TextInputEditText?)?.text?.length ?: 0 in 1..9) {
                    (view.findCachedView(R.id.tvError) as TextView?)?.setText(view.resources.getString(R.string.input_error_phone))
                    (view.findCachedView(R.id.textInputLayout) as TextInputLayout?)?.let {
                        setLayoutBackground(view, R.drawable.et_underline_error, it)
                    }
                } else if (((view.findCachedView(R.id.edtInput) as TextInputEditText?)?.text?.length ?: 0) != 0 && ((view.findCachedView(
                        R.id.edtInput
                    ) as TextInputEditText?)?.text?.length ?: 0) != 10
                ) {
                    return
                } else {
                    (view.findCachedView(R.id.tvError) as TextView?)?.setText("")
                    (view.findCachedView(R.id.textInputLayout) as TextInputLayout?)?.let {
                        setLayoutBackground(view, R.drawable.et_underline_selector, it)
                    }
                }
            }

            // A password field, with or without its text class (textPassword).
            InputType.TYPE_TEXT_VARIATION_PASSWORD,
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD -> {
                // This branch covers a bare password variation and a password variation combined
                // with the text class.
                val passWordLength = (view.findCachedView(R.id.edtInput) as TextInputEditText?)?.text?.length ?: 0
                // One to five characters count as too short, so 4 shows the password error. Empty
                // text or 6 and more characters clear it, which means an empty password field
                // shows no error.
                if (passWordLength in 1..5) {
                    (view.findCachedView(R.id.tvError) as TextView?)?.setText(view.resources.getString(R.string.input_error_password))
                    (view.findCachedView(R.id.textInputLayout) as TextInputLayout?)?.let {
                        setLayoutBackground(view, R.drawable.et_underline_error, it)
                    }
                } else {
                    (view.findCachedView(R.id.tvError) as TextView?)?.setText("")
                    (view.findCachedView(R.id.textInputLayout) as TextInputLayout?)?.let {
                        setLayoutBackground(view, R.drawable.et_underline_selector, it)
                    }
                }
            }

            else -> {
                (view.findCachedView(R.id.tvError) as TextView?)?.setText("")
                (view.findCachedView(R.id.textInputLayout) as TextInputLayout?)?.let {
                    setLayoutBackground(view, R.drawable.et_underline_selector, it)
                }
            }
        }
    }
}
