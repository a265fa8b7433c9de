/*
 * Watches the edit-profile username field as it changes. It collapses whitespace runs to single
 * spaces, clears input made only of spaces and stores the result on the fragment. It then flags
 * disallowed characters by showing the error label, recolouring the underline and refreshing the
 * confirm button.
 */
package app.profile.callbacks

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import app.reflect.isValidUsernameChar
import app.ui.TextChangedListener
import java.util.Locale
import java.util.regex.Pattern
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.multi_profile.info.EditUserProfileFragment

class EditUsernameTextWatcher(
    private val fragment: EditUserProfileFragment
) : TextChangedListener {
    /**
     * Left empty; all the work happens in onTextChanged.
     */
    override fun onTextChange(string: String) {
    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(charSequence, start, before, count)
        val editText: AppCompatEditText =
            fragment.requireView().findViewById<AppCompatEditText>(R.id.etUsername)
        val text = editText.text.toString()
        // Each run of whitespace becomes one space, so "a  \t b" becomes "a b".
        val newTextFilter =
            Pattern.compile("\\s+").matcher(text).replaceAll(" ")
        val newText = editText.text.toString().trim()
        if (newTextFilter != editText.text.toString()) {
            editText.setText(newTextFilter)
            // The cursor is placed at the end, since replacing the text would otherwise move it.
            editText.setSelection(newTextFilter.length)
        } else {
            val oldText = editText.text
            // Text that is non-empty but blank after trimming, such as a single space, is cleared.
            if (oldText != null && oldText.isNotEmpty() && newText.isEmpty()) {
                editText.setText(newText)
            }
        }

        fragment.username = editText.text.toString()

        // Any character other than letters, digits and valid username characters, as well as the pi sign, is rejected
        val containsSpecialCharacters =
            charSequence?.find(predicate = { ((!it.isLetterOrDigit()) && (!it.isValidUsernameChar())) || it.toString().lowercase(Locale.ROOT) == "\u03C0".lowercase(Locale.ROOT) }) != null
        // The check uses the callback's charSequence, not the rewritten field text.
        fragment.view?.findViewById<AppCompatTextView>(R.id.tvUsernameError)
            ?.isVisible = containsSpecialCharacters
        fragment.setUsernameUnderlineColor(containsSpecialCharacters)
        fragment.updateConfirmButtonState()
    }

}
