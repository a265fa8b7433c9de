/*
 * Handles a click on the intro screen's watch or trial action. When the global action row is
 * visible, it first logs a trial-button analytics event. It then reads the current details and
 * billing from the view model. TVOD content without an active benefit leads one of three ways:
 * kids-mode users get a cached dialog event with playback paused, other logged-in users start a
 * TVOD purchase, and guests go to login. Everything else refreshes play state. Finally it
 * dispatches a detail-button event through the tracking helper.
 */
package app.details.actions

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.billing3.TvodBillingUtils
import app.billing.DisplayUtils
import app.util2.findNavControllerSafe
import app.util.MiscUtils
import app.prefs.AppPreferences
import app.remoteconfig.CacheHolder
import app.analytics.TrackerDispatcher
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.details.VideoIntroFragment
import androidx.core.os.bundleOf

class WatchTrialClickHandler(private val fragment: VideoIntroFragment) : () -> Unit {
    override fun invoke() {
        val globalView = fragment.findCachedView(R.id.flActionWatchGlobal) as LinearLayout?

        if (globalView != null && globalView.visibility == View.VISIBLE) {
            val event = EventProperties().apply {
                eventName = "watch_trial_content_button_selected"
                params["content_id"] = fragment.viewModel.detailsLive.value?.id
                params["content_title"] = fragment.viewModel.detailsLive.value?.title
                params["current_page"] = "view_video_detail"
            }
            AnalyticsManager.trackEvent(event)
        }

        val details = fragment.viewModel.detailsLive.value
        val billingMap = fragment.viewModel.billingLive.value
        // TVOD content with billing info that has no active benefit
        val unsubscribed = details != null && details.isPremium == 5 && billingMap != null &&
                (TvodBillingUtils.getBillingStatusCode(billingMap, "<this>") == 0 || billingMap.benefitInfo.type == -1)

        // Example: isPremium 5 with a billing status code of 0 takes this branch; isPremium 1, or
        // missing details or billing, goes straight to refreshPlayState.
        if (unsubscribed) {
            if (fragment.preferenceStorage.isLoggedIn()) {
                if (fragment.preferenceStorage.isKidsMode()) {
                    CacheHolder.store(EventProperties().apply {
                        eventName = "global_event/display_dialog_content_vip_kid"
                        params["package_name"] = "TVOD"
                    })
                    // Records whether playback was running, then pauses it; only a
                    // VideoIntroPlayerFragment is paused.
                    val playerFrag = fragment.playerFragment
                    if (playerFrag is VideoIntroPlayerFragment) {
                        fragment.playerPaused = playerFrag.isPlaying()
                        playerFrag.pausePlayback()
                    }
                } else {
                    fragment.viewModel.purchaseTvod(
                        fragment.paymentProtocol,
                        DisplayUtils.isLargeScreen(fragment.context),
                    )
                }
            } else {
                val navController = MiscUtils.findNavController(fragment)
                // Current destination id, or 0 when no nav controller or back stack entry is
                // found; passed on as POPBACK_ACTION.
                val popBack = fragment.findNavControllerSafe()?.currentBackStackEntry?.destination?.id ?: 0
                navController.navigate(
                    R.id.registerAccountOrLoginFragment,
                    bundleOf(
                        Pair("IsInTvodFlow", true),
                        Pair("ALLOW_SOCIAL_LOGIN", true),
                        Pair("DETAIL_ID", fragment.viewModel.contentId),
                        Pair("NAVIGATE_ACTION", R.id.detailsFragment),
                        Pair("REQUESTED_ACTION", "ui/ribbon/item/rent"),
                        Pair("action_from", "from_payment_tvod"),
                        Pair("POPBACK_ACTION", popBack),
                    ),
                    null,
                )
            }
        } else {
            fragment.refreshPlayState()
        }

        // Skipped while details have not loaded, even though the branch above has already run.
        if (details != null) {
            val helper = fragment.trackingHelper
            val buttonText = (fragment.findCachedView(R.id.tvActionNow) as TextView).text.toString()
            val tracker = helper.tracker
            val event = EventProperties().apply {
                eventName = "view_video_detail_button_selected"
                params["content_id"] = details.id
                params["content_name"] = details.title
                // TVOD takes precedence: isPremium 5 gives tvod even when isVip is 1; otherwise
                // isVip 1 gives svod, and anything else gives avod.
                params["content_play_type"] =
                    if (details.isPremium == 5) "tvod" else if (details.isVip == 1) "svod" else "avod"
                // Login is checked first, so a logged-out user is always a guest, whatever the VIP
                // flag says.
                params["user_type"] =
                    if (!helper.preferences.isLoggedIn()) "guest"
                    else if (helper.preferences.isVipUser()) "VIP"
                    else "free"
                params["content_selected_button"] = buttonText
            }
            tracker.dispatchEvent(event)
        }
    }
}
