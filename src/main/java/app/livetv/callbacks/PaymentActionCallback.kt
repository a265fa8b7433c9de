/*
 * Handles the buttons of a payment popup on the live TV screen, choosing what to do from planType.
 * The two K PLUS MOBILE plan types show a QR code on confirm and open an SMS composer on cancel.
 * Every other plan type routes to payment through PaymentRouter on cancel. The two global SVOD
 * types also add a current page to the bundle and log a button event. Each of the four handlers
 * dismisses the dialog through the view model.
 */
package app.livetv.callbacks

import android.content.Intent
import android.net.Uri
import app.dispatch2.PaymentRouter
import app.mapping.parseSyntax
import app.popup.PopupDialog
import app.util.MiscUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.livetv.LiveTvFragment
import androidx.core.os.bundleOf

/**
 * Unified payment dialog callback that dispatches based on planType.
 */
class PaymentActionCallback(
    private val planType: String,
    private val fragment: LiveTvFragment
) : PopupDialog.PopupListener {

    /**
     * For plan types other than the two mobile ones, confirm only closes the dialog.
     */
    override fun onConfirm(any: Any) {
        if (planType == "LOGINED_VIP_K_PLUS_MOBILE" ||
            planType == "NON_LOGIN_VIP_K_PLUS_MOBILE"
        ) {
            fragment.showQrCodeDefault()
        }
        fragment.viewModel.dismissDialog()
    }

    override fun onCancel(any: Any) {
        if (planType == "LOGINED_VIP_K_PLUS_MOBILE" ||
            planType == "NON_LOGIN_VIP_K_PLUS_MOBILE"
        ) {
            // DorviVioMobile flow - send SMS
            val channel = fragment.viewModel.liveChannel.value
            val network = channel?.network
            // A channel without a network gets no SMS, but the dialog is still dismissed further
            // down.
            if (!network.isNullOrEmpty()) {
                val preferenceStore = fragment.remoteConfigs
                val config = preferenceStore.getString("kplus_mobile_syntax")
                // parseSyntax takes the network and the remote config string. When it returns
                // null, no SMS intent is built.
                val syntax = parseSyntax(network, config)
                if (syntax != null) {
                    val message = syntax.message
                    val number = syntax.sendNumber
                    // The smsto: URI sets the recipient and the sms_body extra prefills the text.
                    // ACTION_SENDTO only opens a composer, so the user still sends the message.
                    val intent = Intent(
                        Intent.ACTION_SENDTO,
                        Uri.parse("smsto:$number")
                    )
                    intent.putExtra("sms_body", message)
                    fragment.startActivity(intent)
                }
            }
        } else {
            // SVOD flow - navigate to payment
            val channel = fragment.viewModel.liveChannel.value
            val packages = channel?.packages
            // A missing channel or an empty package list gives package id 0.
            val packageId = packages?.let { it.firstOrNull() }?.id ?: 0

            fragment.viewModel.isToastShown = true

            val channelId = fragment.viewModel.channelBundle.value?.id
            // This id belongs to the destination on top of the back stack while the popup is still
            // open.
            val popbackAction = MiscUtils.findNavController(fragment)
                .currentBackStackEntry?.destination?.id

            val extras = bundleOf(
                "CHANNEL_ID" to channelId,
                "NAVIGATE_ACTION" to R.id.action_paymentSuccessFragment_pop_including_liveTvFragment,
                "POPBACK_ACTION" to popbackAction,
                "PACKAGE_ITEM_ID" to packageId
            )

            // Only the two global SVOD plan types get CURRENT_PAGE set to livetv. Other SVOD plan
            // types route without it.
            if (planType == "PAYMENT_TRIGGER_SVOD_GLOBAL" ||
                planType == "PAYMENT_TRIGGER_SVOD_GLOBAL_NON_LOGIN"
            ) {
                extras.putString("CURRENT_PAGE", "livetv")
            }

            // requireContext throws if the fragment is no longer attached to a context.
            PaymentRouter.init(
                MiscUtils.findNavController(fragment),
                fragment.requireContext(),
                fragment.preferenceStorage.networkType,
                fragment.preferenceStorage
            )
            PaymentRouter.popupType = planType
            PaymentRouter.navArgs = extras
            PaymentRouter.routeByPopupType()

            // The revise event is tracked after routing starts and is tagged with planType.
            fragment.trackUserEvent(planType, "revise_payment_selected")
        }

        // Track payment button selection for SVOD
        if (planType == "PAYMENT_TRIGGER_SVOD_GLOBAL" ||
            planType == "PAYMENT_TRIGGER_SVOD_GLOBAL_NON_LOGIN"
        ) {
            // The button event fires only for global SVOD plan types and only when payment
            // is enabled.
            if (fragment.preferenceStorage.isPaymentEnabled()) {
                // The event name and the current_page param are set inside apply before the event
                // is handed to AnalyticsManager.
                val props = EventProperties().apply {
                    eventName = "payment_button_selected"
                    params["current_page"] = "livetv"
                }
                AnalyticsManager.trackEvent(props)
            }
        }

        // The loading flag is cleared only when it is set, whatever the plan type.
        if (fragment.viewModel.isLoadingChannel) {
            fragment.viewModel.updateLoadingChannel(false)
        }
        fragment.viewModel.dismissDialog()
    }

    /**
     * The dialog is dismissed before the QR code is shown, which is the reverse of the order in
     * onConfirm.
     */
    override fun onLogin(any: Any) {
        fragment.viewModel.dismissDialog()
        fragment.showQrCodeDefault()
    }

    /**
     * Closing without a button dismisses the dialog, then tracks a revise_payment_closed event for
     * planType.
     */
    override fun onCancel() {
        fragment.viewModel.dismissDialog()
        fragment.trackUserEvent(planType, "revise_payment_closed")
    }
}
