/*
 * Sends the live TV screen into the payment flow. The channel id, the current destination and the
 * first package id are gathered into a bundle. That bundle and the navigate_type event param go to
 * PaymentRouter. They are set on PaymentRouter itself rather than passed to routeByPopupType, so
 * init, popupType and navArgs are all in place before routing runs.
 */
package app.livetv.callbacks

import app.dispatch2.PaymentRouter
import app.util2.findNavControllerSafe
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.livetv.LiveTvFragment
import androidx.core.os.bundleOf

/**
 * Navigation job for payment flow.
 */
class NavigatePaymentJob(
    private val fragment: LiveTvFragment,
    private val properties: EventProperties
) {
    suspend fun run() {
        // With no nav controller, the job returns before PaymentRouter is touched.
        val navController = findNavControllerSafe(fragment) ?: return
        val navType = properties.params["navigate_type"]
        val channelId = fragment.viewModel.channelBundle.value?.id
        // POPBACK_ACTION holds the id of the destination on top of the back stack at this moment,
        // or null.
        val popbackAction = navController.currentBackStackEntry?.destination?.id
        val channel = fragment.viewModel.liveChannel.value
        // A missing channel or an empty package list gives package id 0.
        val packageId = channel?.packages?.let { it.firstOrNull() }?.id ?: 0

        val extras = bundleOf(
            "CHANNEL_ID" to channelId,
            "NAVIGATE_ACTION" to R.id.action_paymentSuccessFragment_pop_including_liveTvFragment,
            "POPBACK_ACTION" to popbackAction,
            "PACKAGE_ITEM_ID" to packageId
        )

        PaymentRouter.init(
            navController,
            fragment.context,
            fragment.preferenceStorage.networkType,
            fragment.preferenceStorage
        )
        PaymentRouter.popupType = navType
        PaymentRouter.navArgs = extras
        PaymentRouter.routeByPopupType()
    }
}
