/*
 * Handles the buttons of a payment popup shown over the intro fragment. Cancel with an argument
 * hands routing to the shared PaymentRouter with the ids, the package and an optional referral,
 * logs revise_payment_selected and stops playback. Login opens the login or register screen, and
 * the no-argument cancel logs revise_payment_closed. Every path dismisses the dialog through the
 * view model.
 */
package app.intro.actions

import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import app.bytes.NavigationUtils
import app.dispatch2.PaymentRouter
import app.popup.PopupDialog
import app.util.MiscUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment

class PaymentDialogCallback(
    private val detailId: String?,
    private val fragment: VideoIntroVersionBFragment,
    private val episodeId: String?,
    private val packageItemId: Int,
    private val referral: HashMap<String, String>?,
    private val revisePaymentKey: String
) : PopupDialog.PopupListener {
    /**
     * Confirm only dismisses the dialog; routing happens in the cancel and login paths.
     */
    override fun onConfirm(from: Any) {
        fragment.viewModel.dismissDialog()
    }

    override fun onCancel(from: Any) {
        // Constructor ids take priority; a null one falls back to the id held by the view model.
        val detailId = detailId ?: fragment.viewModel.contentId
        val episodeId = episodeId ?: fragment.viewModel.episodeId

        val navArgs = bundleOf(
            "DETAIL_ID" to detailId,
            "EPISODE_ID" to episodeId,
            "NAVIGATE_ACTION" to R.id.action_detailsFragmentVersionB_pop_including_detailsFragment,
            "PACKAGE_ITEM_ID" to packageItemId
        )
        // The referral is added only when the map is non-empty and holds a non-empty REFERAL
        // value; otherwise navArgs has no REFERAL key.
        var referralString = ""
        if (!referral.isNullOrEmpty()) {
            referralString = referral["REFERAL"] ?: ""
        }
        if (referralString.isNotEmpty()) {
            navArgs.putString("REFERAL", referralString)
        }

        // PaymentRouter is set up through shared properties, so init, popupType and navArgs must
        // all be set before routeByPopupType runs.
        PaymentRouter.init(
            MiscUtils.findNavController(fragment),
            null,
            null,
            null
        )
        PaymentRouter.popupType = revisePaymentKey
        PaymentRouter.navArgs = navArgs
        PaymentRouter.routeByPopupType()
        fragment.trackEvent(
            revisePaymentKey,
            "revise_payment_selected",
            packageItemId
        )

        fragment.viewModel.setPlaying(false)
        fragment.viewModel.dismissDialog()
    }

    override fun onLogin(from: Any) {
        NavigationUtils.navigate(
            NavHostFragment.findNavController(fragment),
            R.id.action_to_registerAccountOrLoginFragment
        )
        fragment.viewModel.setPlaying(false)
        fragment.viewModel.dismissDialog()
    }

    /**
     * This no-argument cancel clears the dialog flag and dismisses instead of routing anywhere.
     */
    override fun onCancel() {
        fragment.viewModel.isLoaded = false
        fragment.viewModel.dismissDialog()
        fragment.trackEvent(
            revisePaymentKey,
            "revise_payment_closed",
            packageItemId
        )
    }
}
