package app.ui.otp

import support.openSupportChat
import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpFragment

/**
 * Counterpart of AuthenLinkSpan; opens the same support chat when invoked.
 */
internal class AuthenLinkLambda(private val fragment: AuthenOtpFragment) : () -> Unit {
    override fun invoke() {
        openSupportChat(fragment.preferenceStorage, fragment.context, fragment.activityViewModel.dialingCode)
    }
}
