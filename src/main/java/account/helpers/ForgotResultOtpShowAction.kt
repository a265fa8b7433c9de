/*
 * Opens the support screen with the fragment's context when run as a click action.
 */
package account.helpers

import support.openSupport
import dorvivio.phim.tv.ui.user.ForgotResultOTPFragment

class ForgotResultOtpShowAction(private val fragment: ForgotResultOTPFragment) : () -> Unit {
    override fun invoke() {
        openSupport(fragment.context)
    }
}
