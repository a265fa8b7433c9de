package updatepassword

import android.text.Editable
import androidx.appcompat.widget.AppCompatTextView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.updatepassword.ChangePasswordFragment
import app.ui.makeInvisible

/**
 * Text watcher that hides the error message and refreshes the submit button.
 */
class ClearErrorOnTextChange(val fragment: ChangePasswordFragment) : (Editable?) -> Unit {
    /**
     * Missing views are skipped through the nullable casts. The submit button is still refreshed
     * after every edit.
     */
    override fun invoke(it: Editable?) {
        (fragment.findCachedViewById(R.id.tvErrorMsg) as AppCompatTextView?)?.let {
            it.makeInvisible()
        }
        fragment.updateSubmitButton()
    }
}
