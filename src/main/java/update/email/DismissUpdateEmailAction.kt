package update.email

import app.dialog.ContextUtils
import dorvivio.phim.tv.ui.user.update_email.UpdateEmailFragment

/**
 * Hides the keyboard, then closes the dialog hosting the email screen.
 */
class DismissUpdateEmailAction(
    val fragment: UpdateEmailFragment
) : () -> Unit {
    override fun invoke() {
        fragment.hideKeyboard()
        ContextUtils.dismissDialog(fragment.context)
    }
}
