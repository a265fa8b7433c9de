package app.profile.callbacks

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.reflect.isValidUsernameChar
import app.ui.TextChangedListener
import dorvivio.phim.tv.ui.user.multi_profile.info.AddUserProfileFragment

class UsernameTextWatcher(private val fragment: AddUserProfileFragment) : TextChangedListener {
    override fun onTextChange(text: String) {
        // Không cần xử lý, việc kiểm tra nằm trong onTextChanged
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)

        val etUsername = fragment.findViewCached(dorvivio.phim.tv.R.id.etUsername) as AppCompatEditText?
        if (etUsername != null) {
            val currentText = etUsername.text.toString()
            val cleaned = currentText.replace("\\s+".toRegex(), " ") // đổi \s+ -> 1 space
            val trimmed = etUsername.text.toString().trim()

            when {
                // The replacement already has single spaces, so a repeated pass over it changes
                // nothing; the cursor goes to the end.
                cleaned != etUsername.text.toString() -> {
                    etUsername.setText(cleaned)
                    etUsername.setSelection(cleaned.length)
                }
                // Whitespace-only text, such as a single space, is cleared; this branch runs only
                // when no collapsing was needed.
                etUsername.text?.isNotEmpty() == true && trimmed.isEmpty() -> {
                    etUsername.setText(trimmed)
                }
            }
        }

        // Validation reads s, the text passed to this call, not the field after any rewrite above.
        val invalidChar = s?.firstOrNull { c ->
            // Chữ, số hoặc ký tự đặc biệt
            val isAllowedChar = c.isLetterOrDigit() || c.isValidUsernameChar()

            // Ký tự π luôn bị coi là không hợp lệ
            val isPiChar = c.toString().lowercase() == "π".lowercase()

            // Không hợp lệ nếu không phải ký tự cho phép hoặc là π
            !isAllowedChar || isPiChar
        }

        val hasInvalid = invalidChar != null

        val errorText = fragment.findViewCached(dorvivio.phim.tv.R.id.tvUsernameError) as AppCompatTextView?

        errorText?.visibility = if (hasInvalid) View.VISIBLE else View.GONE

        // Both run on every change, so the underline and the confirm button follow the latest
        // check.
        fragment.updateUnderlineColor(hasInvalid)
        fragment.updateConfirmButton()

    }
}
