package update.email

import support.openSupportChat
import dorvivio.phim.tv.ui.user.update_email.UpdateEmailFragment

/**
 * Hides the keyboard and opens the support chat with the user's details and the activity's
 * current dialing code.
 */
class ShowEmailOptionsAction(
    val fragment: UpdateEmailFragment
) : () -> Unit {
    override fun invoke() {
        fragment.hideKeyboard()
        openSupportChat(
            preferenceStorage = fragment.preferenceStorage,
            context = fragment.context,
            dialingCode = fragment.activityViewModel.dialingCode
        )
    }
}
