package app.ui.otp

import utils.ContextUtils
import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpFragment

/**
 * Counterpart of AuthenLinkSpan; opens the same privacyUrl when invoked.
 */
internal class AuthenLinkLambda(private val fragment: AuthenOtpFragment) : () -> Unit {
    override fun invoke() {
        ContextUtils.openLink(fragment.preferenceStorage, fragment.context, fragment.activityViewModel.privacyUrl)
    }
}
