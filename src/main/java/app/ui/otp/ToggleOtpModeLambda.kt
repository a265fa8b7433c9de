/*
 * Switches between two OTP modes. A retryLimit of 1 requests mode 2 and shows the email text, and
 * any other value requests mode 1 and shows the phone text.
 */
package app.ui.otp

import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpFragment

internal class ToggleOtpModeLambda(private val fragment: AuthenOtpFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.authenOtpViewModel.retryLimit == 1) {
            fragment.parentViewModel.requestOtp(2)
            fragment.setupEmailOtpText()
        } else {
            fragment.parentViewModel.requestOtp(1)
            fragment.setupPhoneOtpText()
        }
    }
}
