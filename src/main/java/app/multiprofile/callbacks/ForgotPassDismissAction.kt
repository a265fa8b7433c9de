/*
 * Sends the forgot-password fragment back to PIN entry when invoked.
 */
package app.multiprofile.callbacks

import dorvivio.phim.tv.ui.user.multi_profile.ForgotPassFragment

class ForgotPassDismissAction(
    private val fragment: ForgotPassFragment
) : () -> Unit {

    override fun invoke() {
        ForgotPassFragment.navigateToInputPin(fragment)
    }
}
