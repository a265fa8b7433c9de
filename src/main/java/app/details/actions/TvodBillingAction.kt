/*
 * Handles the TVOD billing result for the video intro screen. A benefit type of 0 or -1 opens the
 * rent dialog with the stored billing request and business model; any other type refreshes the
 * play state.
 */
package app.details.actions

import payment.BillingRequest
import dorvivio.phim.tv.shared.models.billing.TVODBilling
import dorvivio.phim.tv.shared.models.billing.TvodBusinessModel
import dorvivio.phim.tv.ui.details.VideoIntroFragment

class TvodBillingAction(
    private val fragment: VideoIntroFragment,
    private val billingPair: Pair<BillingRequest, TvodBusinessModel>
) : Function1<TVODBilling, Unit> {
    override fun invoke(tvodInfo: TVODBilling) {
        // Only these two type values lead to the rent dialog; every other value falls to the
        // refresh branch.
        if (tvodInfo.benefitInfo.type == 0
            || tvodInfo.benefitInfo.type == -1
        ) {
            VideoIntroFragment.Companion.also {
                fragment.showRentDialog(billingPair.first, billingPair.second, true)
            }
        } else {
            VideoIntroFragment.Companion.also {
                fragment.refreshPlayState()
            }
        }
    }
}
