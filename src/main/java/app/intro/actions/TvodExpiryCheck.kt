package app.intro.actions

import dorvivio.phim.tv.shared.models.billing.TvodBusinessModel
import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment
import payment.BillingRequest

/**
 * Confirm of the rented-benefit dialog: a rental whose end (endAt, seconds) has passed is offered
 * again; a running one plays the title.
 */
class TvodExpiryCheck(
    private val fragment: VideoIntroVersionBFragment,
    private val endAt: Long,
    private val tvodPackage: Pair<*, *>
) : () -> Unit {
    override fun invoke() {
        if (endAt < System.currentTimeMillis() / 1000) {
            fragment.showTvodPurchaseDialog(tvodPackage.first as BillingRequest, tvodPackage.second as TvodBusinessModel, true)
        } else {
            fragment.showVideoPlayer(fragment.viewModel.contentId, fragment.viewModel.episodeId)
        }
    }
}
