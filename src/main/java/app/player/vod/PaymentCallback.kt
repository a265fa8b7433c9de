/*
 * Reacts to the buttons of a payment popup shown over the VOD player. Every handler first sets
 * autoPlayEnabled, and each one dismisses the view model's dialog. Confirm and the plain cancel
 * either go back, when the player was opened from payment, or hide the artwork. Login replays the
 * content. The cancel that takes a payload builds navigation arguments and either passes them to
 * the fragment or routes through PaymentRouter, then locks portrait. The paymentTrigger string
 * chooses which tracking calls and paymentPending updates run.
 */
package app.player.vod

import app.common.NetworkUtils
import android.widget.ImageView
import androidx.navigation.fragment.findNavController
import app.dispatch2.PaymentRouter
import app.popup.PopupDialog
import app.ui.hide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment
import androidx.core.os.bundleOf

class PaymentCallback(
    val fragment: VideoPlayerVodFragment,
    val detailId: String?,
    val episodeId: String?,
    val packageItemId: Int,
    val paymentTrigger: String,
) : PopupDialog.PopupListener {

    override fun onConfirm(payload: Any) {
        fragment.autoPlayEnabled = true
        fragment.viewModel.dismissDialog()
        if (fragment.isFromPayment) {
            fragment.handleBackPress()
        } else {
            (fragment.findCachedViewById(R.id.exo_artwork) as ImageView?)?.hide()
        }
    }

    override fun onLogin(payload: Any) {
        fragment.autoPlayEnabled = true
        // For the six listed triggers, paymentPending takes whether the details duration is set.
        // Any other trigger leaves it unchanged before playback restarts with an empty first
        // argument.
        when (paymentTrigger) {
            "LOGIN_CONTENT_VIP_QUALITY",
            "PAYMENT_TRIGGER_SVOD_TRIAL_GLOBAL_NON_LOGIN",
            "GUEST_PAYMENT_TRIGGER_SVOD_TRIAL",
            "NON_LOGIN_CONTENT_VIP_SUB_AUDIO",
            "PAYMENT_TRIGGER_SVOD_TRIAL_GLOBAL",
            "PAYMENT_TRIGGER_SVOD_TRIAL" -> fragment.paymentPending =
                fragment.viewModel.isDetailsDurationSet()
        }
        fragment.viewModel.dismissDialog()
        fragment.playWithDefaults("", detailId, episodeId)
    }

    override fun onCancel(payload: Any) {
        fragment.autoPlayEnabled = true
        // The ids fall back to the view model's current content and episode when the popup was
        // built without them.
        val bundle = bundleOf(
            *arrayOf(
                "DETAIL_ID" to (detailId ?: fragment.viewModel.currentContentId),
                "EPISODE_ID" to (episodeId ?: fragment.viewModel.currentEpisodeId),
                "NAVIGATE_ACTION" to R.id.action_paymentSuccessFragment_pop_including_playerFragment,
                "PACKAGE_ITEM_ID" to packageItemId,
            )
        )
        // On profile B with the plain SVOD trial trigger, the router and the tracking are skipped
        // and the bundle goes straight to the fragment.
        if (fragment.isProfileB() && paymentTrigger == "PAYMENT_TRIGGER_SVOD_TRIAL") {
            (fragment.findCachedViewById(R.id.exo_artwork) as ImageView?)?.hide()
            fragment.onBundleResult(bundle)
        } else {
            when (paymentTrigger) {
                "PAYMENT_TRIGGER_SVOD_TRIAL_GLOBAL_NON_LOGIN",
                "PAYMENT_TRIGGER_SVOD_TRIAL_GLOBAL" -> {
                    fragment.paymentPending = fragment.viewModel.isDetailsDurationSet()
                    // The global trial triggers tag the bundle as trial_content, and PaymentRouter
                    // receives this through navArgs below.
                    bundle.putString("CURRENT_PAGE", "trial_content")
                    fragment.trackPaymentSelected("trial_content")
                }

                "PAYMENT_TRIGGER_SVOD_GLOBAL_NON_LOGIN",
                "PAYMENT_TRIGGER_SVOD_GLOBAL" -> fragment.trackPaymentSelected("")
            }
            // Navigation state is placed on PaymentRouter's shared properties, and
            // routeByPopupType runs only after init, popupType and navArgs are set.
            PaymentRouter.init(
                fragment.findNavController(),
                fragment.context,
                NetworkUtils.getNetworkType(fragment.context),
                fragment.preferenceStorage,
            )
            PaymentRouter.popupType = paymentTrigger
            PaymentRouter.navArgs = bundle
            PaymentRouter.routeByPopupType()
            fragment.trackUserEvent(
                paymentTrigger,
                "revise_payment_selected",
                packageItemId,
            )
        }
        // This second switch runs after either branch above. For the SVOD trial trigger on profile
        // B, it is the only place paymentPending is set.
        when (paymentTrigger) {
            "GUEST_PAYMENT_TRIGGER_SVOD_TRIAL",
            "PAYMENT_TRIGGER_SVOD_TRIAL" -> fragment.paymentPending =
                fragment.viewModel.isDetailsDurationSet()

            "NON_LOGIN_FREE_CONTENT" -> {
                // The back stack label is read only while the fragment is attached. The page name
                // is an empty string when the fragment is detached or the entry has no label.
                val currentDestination = if (fragment.isAdded) {
                    fragment.findNavController().currentBackStackEntry?.destination?.label ?: ""
                } else ""
                AnalyticsManager.trackEvent(
                    EventProperties().apply {
                        eventName = "login button selected"
                        params["current_page"] = currentDestination
                        params["popup_name"] = "Bấm chọn VOD/Livestream VIP"
                    }
                )
            }
        }
        fragment.orientationManager?.lockPortrait()
        fragment.viewModel.dismissDialog()
    }

    override fun onCancel() {
        fragment.autoPlayEnabled = true
        fragment.viewModel.dismissDialog()
        // The engagement trigger is turned into a payment return, so closing that popup always
        // goes back.
        if (paymentTrigger == "ENGAGEMENT_TRIGGER") fragment.isFromPayment = true
        if (fragment.isFromPayment) {
            fragment.handleBackPress()
        } else {
            // The artwork stays visible only on profile B when the player view has no player, and
            // a missing view counts as having no player.
            if ((fragment.findCachedViewById(R.id.playerView) as CustomExoPlayerView?)?.player != null ||
                !fragment.isProfileB()
            ) {
                (fragment.findCachedViewById(R.id.exo_artwork) as ImageView?)?.hide()
            }
        }
        fragment.trackUserEvent(
            paymentTrigger,
            "revise_payment_closed",
            packageItemId,
        )
    }

}
