/*
 * Handles the rent action for a TVOD title on the video intro screen. With a sign-in payment
 * argument present, that argument is removed from the current back stack entry and the user goes
 * to the lobby with flags for the rented popup. Otherwise premium type 5 details either start
 * billing or refresh the play state.
 */
package app.details.actions

import payment.BillingRequest
import app.util.MiscUtils
import androidx.core.os.bundleOf
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.billing.TvodBusinessModel
import dorvivio.phim.tv.ui.details.VideoIntroFragment

class TvodRentAction(
    private val fragment: VideoIntroFragment,
    private val startTime: Long,
    private val tvodPackage: Pair<BillingRequest, TvodBusinessModel>,
) : () -> Unit {


    override fun invoke() {
        if (fragment.hasSignInPaymentArgument()) {
            MiscUtils.findNavController(fragment).currentBackStackEntry?.arguments.apply {
                this?.remove("MP_SIGN_IN_PAYMENT_TVOD")
            }

            MiscUtils.findNavController(fragment).navigate(
                R.id.action_to_lobbyFragment,
                bundleOf(
                    "NAVIGATION_REQUEST"
                            to MiscUtils.findNavController(fragment)
                        .currentDestination
                        ?.id,
                    "MP_SHOW_POPUP_TVOD_RENTED" to true,
                    "MP_TVOD_IDENTIFY" to true,
                ),
                null
            )
        } else {
            fragment.viewModel.detailsLive.value?.run {
                if (isPremium == 5) {
                    // startTime is in seconds, matched against current milliseconds divided by
                    // 1000; a start already past fetches billing, otherwise only the play state
                    // refreshes. Nothing happens when details are unloaded or isPremium is not 5.
                    if (startTime < System.currentTimeMillis() / 1000)
                        fragment.viewModel.fetchBilling(
                            this,
                            TvodBillingAction(
                                fragment,
                                tvodPackage
                            )
                        )
                    else {
                        fragment.refreshPlayState()
                    }
                }
            }
        }
    }
}
