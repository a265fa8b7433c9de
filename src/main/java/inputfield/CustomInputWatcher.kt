/*
 * Reacts to edits of a CustomInput. On each change it clears the error and shows a caps-lock
 * warning when the last character is uppercase. For an input type of 0 it also checks the text
 * length as a phone number. The other three callbacks do nothing.
 */
package inputfield

import android.text.Editable
import app.ui.TextChangedListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput

class CustomInputWatcher constructor(val input: CustomInput) : TextChangedListener {

    override fun onTextChange(string: String) {
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        input.setError("")
        // Only the last character is checked, so the warning follows the most recent keystroke. On
        // empty text c is null and both checks are skipped.
        var c = s?.getOrNull(s.lastIndex)
        if (c != null && Character.isUpperCase(c)) {
            input.showCapslockWarning()
        } else if (c != null && !Character.isDigit(c)) {
            input.setError("")
        }

        val phoneNumberLength = s?.length ?: 0
        input.mInputType?.let { inputType ->
            if (inputType == 0) {
                // Only lengths 0 and 10 pass. For example, 10 clears the error, while 5 or 11 sets
                // the phone error string.
                if (phoneNumberLength <= 10 && phoneNumberLength !in 1..9) {
                    input.setError("")
                } else {
                    input.setError(input.resources.getString(R.string.input_error_phone))
                }
            }
        }
    }


}
