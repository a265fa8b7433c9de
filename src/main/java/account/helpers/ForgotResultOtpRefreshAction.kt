/*
 * Opens the support chat with the fragment's preferences and context and the dialing code kept on
 * the activity view model.
 */
package account.helpers

import support.openSupportChat
import dorvivio.phim.tv.ui.user.ForgotResultOTPFragment

class ForgotResultOtpRefreshAction(private val fragment: ForgotResultOTPFragment) : () -> Unit {
    override fun invoke() {
        openSupportChat(fragment.preferences(), fragment.context, fragment.activityViewModel.dialingCode)
    }
}
