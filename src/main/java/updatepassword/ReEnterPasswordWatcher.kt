package updatepassword

import android.text.Editable
import androidx.appcompat.widget.AppCompatTextView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput
import dorvivio.phim.tv.ui.user.updatepassword.ChangePasswordFragment
import app.ui.makeInvisible

/**
 * Text watcher of the re-entered password: clears its error unless the caps lock warning is shown,
 * hides the error message and refreshes the submit button.
 */
class ReEnterPasswordWatcher(val fragment: ChangePasswordFragment) : (Editable?) -> Unit {
    override fun invoke(it: Editable?) {
        (fragment.findCachedViewById(R.id.inputReEnterNewPwd) as CustomInput?)?.let {
            // Keeps the caps lock warning in place. Otherwise an earlier mismatch error is cleared
            // as the user types.
            if (!it.hasWarningCapslock) it.setError("")
        }
        (fragment.findCachedViewById(R.id.tvErrorMsg) as AppCompatTextView?)?.let {
            it.makeInvisible()
        }
        // Runs after every edit, so the submit button follows the current text.
        fragment.updateSubmitButton()
    }
}
