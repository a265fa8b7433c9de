/*
 * Function object that opens the support screen with the fragment's context, even when that
 * context is null.
 */
package app.ui.otp

import support.openSupport
import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpFragment

internal class ContactSupportLambda(private val fragment: AuthenOtpFragment) : () -> Unit {
    override fun invoke() { openSupport(fragment.context) }
}
