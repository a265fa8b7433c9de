package app.details.actions

import dorvivio.phim.tv.shared.models.billing.TVODBilling
import dorvivio.phim.tv.shared.models.billing.TvodBusinessModel
import dorvivio.phim.tv.ui.details.VideoIntroFragment
import payment.BillingRequest

/**
 * The billing fetched again once a rental has ended: with no active benefit left the rent offer
 * of [tvodPackage] opens again; while a benefit is still active the play state is refreshed.
 */
class TvodPurchaseCallback(
    private val fragment: VideoIntroFragment,
    private val tvodPackage: Pair<BillingRequest, TvodBusinessModel>,
) : (TVODBilling) -> Unit {
    override fun invoke(billing: TVODBilling) {
        val type = billing.benefitInfo.type
        if (type == 0 || type == -1) {
            fragment.showRentDialog(tvodPackage.first, tvodPackage.second, true)
        } else {
            fragment.refreshPlayState()
        }
    }
}
