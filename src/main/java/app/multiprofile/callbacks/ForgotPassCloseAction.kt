/*
 * A no-argument callback that, when run, hands its fragment to
 * ForgotPassFragment.navigateToInputPin.
 */
package app.multiprofile.callbacks

import dorvivio.phim.tv.ui.user.multi_profile.ForgotPassFragment

class ForgotPassCloseAction(private val fragment: ForgotPassFragment) : () -> Unit {
    override fun invoke() {
        ForgotPassFragment.navigateToInputPin(fragment)
    }
}
