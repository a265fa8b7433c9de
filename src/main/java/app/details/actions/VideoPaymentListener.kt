/*
 * Handles the buttons of a payment popup shown over a video intro fragment. Cancel with an
 * argument builds navigation args from the given ids, falling back to the view model's. It adds an
 * optional referral and a current-page tag chosen by trigger type, then routes through
 * PaymentRouter. Confirm and the no-argument cancel close the dialog, and login goes to the login
 * screen. The trigger type serves as both the popup type and the tracked event key.
 */
package app.details.actions

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.dispatch2.PaymentRouter
import app.popup.PopupDialog
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.details.VideoIntroFragment

class VideoPaymentListener(
    private val detailId: String?,
    private val fragment: VideoIntroFragment,
    private val episodeId: String?,
    private val packageItemId: Int,
    private val params: HashMap<String, String>?,
    private val triggerType: String
) : PopupDialog.PopupListener {
    override fun onConfirm(any: Any) {
        fragment.viewModel.dismissDialog()
    }

    override fun onCancel(any: Any) {
        val detailIdValue = detailId ?: fragment.viewModel.contentId
        val action = R.id.action_paymentSuccessFragment_pop_including_detailsFragment
        // Ids passed to the constructor take precedence over the view model's current ids.
        var episodeIdValue = episodeId ?: fragment.viewModel.episodeId
        val bundle = bundleOf(
            "DETAIL_ID" to detailIdValue,
            "EPISODE_ID" to episodeIdValue,
            "NAVIGATE_ACTION" to action,
            "PACKAGE_ITEM_ID" to packageItemId
        )
        // The referral is added only when params holds a non-empty REFERAL. A null or empty map,
        // or a missing key, gives "" and nothing is added.
        val referal = if (params.isNullOrEmpty()) "" else params["REFERAL"] ?: ""
        if (referal.isNotEmpty()) {
            bundle.putString("REFERAL", referal)
        }
        // The two global triggers tag the page as view_video_detail and the two trial triggers as
        // trial_content. Any other trigger adds no CURRENT_PAGE and tracks no payment button.
        when (triggerType) {
            "PAYMENT_TRIGGER_SVOD_GLOBAL" -> {
                bundle.putString("CURRENT_PAGE", "view_video_detail")
                fragment.trackPaymentButton("view_video_detail")
            }
            "PAYMENT_TRIGGER_SVOD_GLOBAL_NON_LOGIN" -> {
                bundle.putString("CURRENT_PAGE", "view_video_detail")
                fragment.trackPaymentButton("view_video_detail")
            }
            "PAYMENT_TRIGGER_SVOD_TRIAL_GLOBAL" -> {
                bundle.putString("CURRENT_PAGE", "trial_content")
                fragment.trackPaymentButton("trial_content")
            }
            "PAYMENT_TRIGGER_SVOD_TRIAL_GLOBAL_NON_LOGIN" -> {
                bundle.putString("CURRENT_PAGE", "trial_content")
                fragment.trackPaymentButton("trial_content")
            }
        }
        PaymentRouter.init(
            fragment.findNavController(),
            fragment.context,
            fragment.preferenceStorage.networkType,
            fragment.preferenceStorage
        )
        PaymentRouter.popupType = triggerType
        PaymentRouter.navArgs = bundle
        PaymentRouter.routeByPopupType()
        fragment.trackPaymentDialogLoaded(triggerType, "revise_payment_selected", packageItemId)
        fragment.viewModel.isLoaded = false
        fragment.viewModel.dismissDialog()
    }

    override fun onCancel() {
        fragment.viewModel.dismissDialog()
        fragment.trackPaymentDialogLoaded(triggerType, "revise_payment_closed", packageItemId)
    }

    override fun onLogin(any: Any) {
        fragment.navigateToLogin("")
        fragment.viewModel.isLoaded = false
        fragment.viewModel.dismissDialog()
    }
}
