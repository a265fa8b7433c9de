/*
 * Handles the buttons of the revise-payment popup that SubMenuChildFragment shows, with the popup
 * type passed in as action. Confirm either starts payment from the voting popup or just dismisses.
 * Cancel tracks and hands routing to PaymentRouter. Close runs the dismiss callback, and login
 * dismisses and opens the login screen.
 */
package submenu

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.analytics4.ParamHelper
import app.popup.PopupDialog
import app.dispatch2.PaymentRouter
import app.bytes.navigateSafe
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties

internal class PaymentRegistrationCallback(
    private val bundle: Bundle?,
    private val owner: SubMenuChildFragment,
    private val action: String?,
    private val itemId: Int?,
    private val onSuccess: () -> Unit
) : PopupDialog.PopupListener {
    override fun onConfirm(any: Any) {
        if (action == "NON_LOGIN_VOTING_SD") {
            val navigateAction = R.id.action_paymentSuccessFragment_pop_including_zaltevan
            // For the voting popup, NAVIGATE_ACTION tells the payment screen which action to take
            // after success.
            val args = bundleOf("IS_NAV_FROM_VOTING" to true, "NAVIGATE_ACTION" to navigateAction)
            val navController = owner.findNavController()
            navController.navigate(R.id.action_to_paymentFragment, args, null)
            AnalyticsManager.trackEvent(EventProperties().apply {
                eventName = "vip_registration_button_selected"
                params.run {
                    put("current_page", "Rap Vi\u1ec7t")
                    put("popup_name", "\u0110\u0103ng nh\u1eadp \u0111\u1ec3 tham gia b\u00ecnh ch\u1ecdn")
                    put("content_id", "Vote")
                    // The helper is given the params map; a false result marks the user as guest,
                    // and otherwise the preference picks VIP or free.
                    put(
                        "user_type",
                        if (!ParamHelper.putAndCheckLoggedIn(this, "content_title", "ZalteVan", owner)) "guest"
                        else if (owner.preferenceStorage.isVipUser()) "VIP" else "free"
                    )
                }
            })
        } else {
            owner.revisePaymentDialog?.dismiss()
        }
    }

    override fun onCancel(any: Any) {
        // A bundle from the caller is used as is, so keys added below also land in that bundle.
        // Without one, payment is set to go home with the view model's package id.
        val args = bundle ?: bundleOf("NAVIGATE_ACTION" to R.id.action_to_homeFragment, "PACKAGE_ITEM_ID" to owner.subMenuViewModel.packageId)
        if (action == "NON_LOGIN_VOTING_SD") {
            AnalyticsManager.trackEvent(EventProperties().apply {
                eventName = "registration_button_selected"
                params.run {
                    put("current_page", "Rap Vi\u1ec7t")
                    put("popup_name", "\u0110\u0103ng nh\u1eadp \u0111\u1ec3 tham gia b\u00ecnh ch\u1ecdn")
                    put("content_id", "Vote")
                    put("content_title", "ZalteVan")
                }
            })
        }
        if ((action == "PAYMENT_TRIGGER_SVOD_GLOBAL" || action == "PAYMENT_TRIGGER_SVOD_GLOBAL_NON_LOGIN") && owner.preferenceStorage.isPaymentEnabled()) {
            args.putString("CURRENT_PAGE", "home")
            AnalyticsManager.trackEvent(EventProperties().apply {
                eventName = "payment_button_selected"
                params["current_page"] = "home"
            })
        }
        owner.trackPaymentEvent(itemId, action ?: "", "revise_payment_selected")
        // Routing runs last, after init, once popupType and navArgs are set for this action.
        PaymentRouter.init(owner.findNavController(), owner.context, owner.preferenceStorage.networkType, owner.preferenceStorage)
        PaymentRouter.popupType = action
        PaymentRouter.navArgs = args
        PaymentRouter.routeByPopupType()
    }

    override fun onClose() {
        // onSuccess is the onDismiss passed to showRevisePaymentDialog, which is an empty action
        // by default.
        onSuccess.invoke()
        owner.trackPaymentEvent(itemId, action ?: "", "revise_payment_selected")
        owner.revisePaymentDialog?.dismiss()
    }

    override fun onLogin(any: Any) {
        // Dismissing after the state is saved would throw IllegalStateException, so in that case
        // the dialog is left open and navigation still happens.
        if (!owner.childFragmentManager.isStateSaved) {
            owner.revisePaymentDialog?.dismiss()
        }
        owner.findNavController().navigateSafe(R.id.action_to_registerAccountOrLoginFragment)
    }
}
