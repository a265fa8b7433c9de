package updatepassword

import support.openSupportChat
import dorvivio.phim.tv.ui.user.updatepassword.ChangePasswordFragment

/**
 * Opens the support chat from [ChangePasswordFragment] with the user's details and the current
 * dialing code.
 */
class SavePreferencesAction(val fragment: ChangePasswordFragment) : () -> Unit {
    override fun invoke() {
        openSupportChat(
            preferenceStorage = fragment.preferenceStorage,
            context = fragment.context,
            dialingCode = fragment.activityViewModel.dialingCode
        )
    }
}
