package update.email

import support.openSupport
import dorvivio.phim.tv.ui.user.update_email.UpdateEmailFragment

/**
 * Hides the keyboard, then opens the support chat.
 */
class DismissUpdateEmailAction(
    val fragment: UpdateEmailFragment
) : () -> Unit {
    override fun invoke() {
        fragment.hideKeyboard()
        openSupport(fragment.context)
    }
}
