/*
 * Handles the buttons of a payment popup shown over a live stream detail fragment. Confirm only
 * closes the dialog, and the no-argument cancel closes it and tracks a close event. Cancel with an
 * argument routes the user to payment with the content and package ids, and login opens the
 * register-or-login screen. The request key serves as both the routing popup type and the tracked
 * event key.
 */
package app.details.actions

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.bytes.NavigationUtils
import app.dispatch2.PaymentRouter
import app.popup.PopupDialog
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment

class LiveStreamPaymentListener(
    private val fragment: LiveStreamDetailFragment,
    private val requestKey: String
) : PopupDialog.PopupListener {
    override fun onConfirm(any: Any) {
        fragment.viewModel.dismissDialog()
    }

    override fun onCancel(any: Any) {
        val detailId = fragment.viewModel.currentContentId
        val action = R.id.action_paymentSuccessFragment_including_liveStream
        val liveStreamDetail = fragment.viewModel.liveStreamDetail.value
        // Only the first package is used; if no detail is loaded or it has no packages, the id
        // becomes 0.
        val packageItem = liveStreamDetail?.packages?.firstOrNull()
        val packageItemId = packageItem?.id ?: 0
        val bundle = bundleOf(
            "DETAIL_ID" to detailId,
            "NAVIGATE_ACTION" to action,
            "PACKAGE_ITEM_ID" to packageItemId
        )
        // Routing state is kept on the PaymentRouter object itself, and init, popupType and
        // navArgs are all assigned before routeByPopupType is called.
        PaymentRouter.init(
            fragment.findNavController(),
            fragment.context,
            fragment.preferenceStorage.networkType,
            fragment.preferenceStorage
        )
        PaymentRouter.popupType = requestKey
        PaymentRouter.navArgs = bundle
        PaymentRouter.routeByPopupType()
        fragment.trackPackageEvent(requestKey, "revise_payment_selected")
        if (fragment.viewModel.isPaused) {
            fragment.viewModel.setPaused(false)
        }
        fragment.viewModel.dismissDialog()
    }

    override fun onCancel() {
        fragment.viewModel.dismissDialog()
        fragment.trackPackageEvent(requestKey, "revise_payment_closed")
    }

    override fun onLogin(any: Any) {
        fragment.viewModel.dismissDialog()
        // ALLOW_SOCIAL_LOGIN is left out only when no game fragment is attached and this is not
        // the first load; otherwise it is passed as false. Both branches pass the current
        // destination id as NAVIGATE_ACTION.
        if (fragment.gameFragment == null && !fragment.viewModel.isFirstLoad) {
            NavigationUtils.navigate(
                fragment.findNavController(),
                R.id.action_to_registerAccountOrLoginFragment,
                bundleOf(
                    "NAVIGATE_ACTION" to fragment.findNavController().currentBackStackEntry?.destination?.id
                )
            )
        } else {
            NavigationUtils.navigate(
                fragment.findNavController(),
                R.id.action_to_registerAccountOrLoginFragment,
                bundleOf(
                    "ALLOW_SOCIAL_LOGIN" to false,
                    "NAVIGATE_ACTION" to fragment.findNavController().currentBackStackEntry?.destination?.id
                )
            )
        }
    }
}
