/*
 * Handles the subscribe-package button on the exclusive hot content banner. It logs an event with
 * the user type, parses the trigger's package id, then either stores a kids-mode VIP dialog event
 * and pauses the intro player, or opens the payment screen with content, episode and package ids.
 */
package app.details.actions

import app.bytes.NavigationUtils
import app.remoteconfig.CacheHolder
import app.util2.findNavControllerSafe
import androidx.core.os.bundleOf
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.conversion_trigger.TriggerObj
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.details.VideoIntroFragment

class SubscribePackageAction(
    private val triggerObj: TriggerObj,
    private val fragment: VideoIntroFragment,
) : () -> Unit {
    override fun invoke() {
        val eventProperties = EventProperties().apply {
            eventName = "exclusive_hot_content_subscribe_package_button_selected"
            // userType -1 is guest and 1 to 4 are named VIP tiers; any other value, 0 included, is
            // reported as Non VIP.
            params["user_type"] = when (fragment.preferenceStorage.userType) {
                -1 -> "guest"
                1 -> "VIP"
                2 -> "VIP K+"
                3 -> "VIP HBO GO"
                4 -> "All Access"
                else -> "Non VIP"
            }

            params["trigger_from"] = "exculsive_hot_content_banner"

        }
        AnalyticsManager.trackEvent(eventProperties)

        // An empty or non-numeric idCheck gives package id 0; e.g. "12" gives 12 and "12a" gives
        // 0.
        val subscribePackageId = try {
            if (triggerObj.idCheck.isNotEmpty()) triggerObj.idCheck.toInt() else 0
        } catch (e: NumberFormatException) {
            0
        }

        if (fragment.preferenceStorage.isKidsMode()) {
            EventProperties().apply {
                eventName = "global_event/display_dialog_content_vip_kid"
                params["package_name"] = "NO"
                // In kids mode the event is stored in CacheHolder rather than tracked, and no
                // navigation happens.
                CacheHolder.store(this)
                if (fragment.playerFragment is VideoIntroPlayerFragment) {
                    (fragment.playerFragment as VideoIntroPlayerFragment).apply {
                        // Whether the player was playing is saved in playerPaused before pausing
                        // it.
                        fragment.playerPaused = isPlaying()
                        pausePlayback()
                    }
                }
            }
        } else {
            val args = bundleOf(
                "DETAIL_ID" to fragment.viewModel.contentId,
                "EPISODE_ID" to fragment.viewModel.episodeId,
                "PACKAGE_ITEM_ID" to subscribePackageId,
                "NAVIGATE_ACTION" to R.id.action_paymentSuccessFragment_pop_including_detailsFragment,
                "REFERAL" to "exclusive_hot_content_subscribe_package",
            )

            findNavControllerSafe(fragment)?.run {
                NavigationUtils.navigate(this, R.id.action_to_paymentFragment, args)
            }
        }
    }
}
