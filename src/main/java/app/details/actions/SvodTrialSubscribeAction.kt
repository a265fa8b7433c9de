/*
 * Click action for the SVOD trial banner. It logs the subscribe event with the user's tier and the
 * banner as source, then opens payment for a package.
 */
package app.details.actions

import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.conversion_trigger.TriggerObj
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.details.VideoIntroFragment

class SvodTrialSubscribeAction(private val trigger: TriggerObj, private val fragment: VideoIntroFragment) : () -> Unit {
    override fun invoke() {
        val extraInfo = EventProperties().apply {
            eventName = "svod_trial_subscribe_package_button_selected"
            // Maps the account tier to its analytics label
            params["user_type"] = when (fragment.preferenceStorage.userType) {
                -1 -> "guest"
                1 -> "VIP"
                2 -> "VIP K+"
                3 -> "VIP HBO GO"
                4 -> "All Access"
                else -> "Non VIP"
            }
            params["trigger_from"] = "svod_trial_banner"
        }
        AnalyticsManager.trackEvent(extraInfo)
        // An empty or non-numeric idCheck yields 0.
        val id = try {
            if (trigger.idCheck.isNotEmpty()) trigger.idCheck.toInt() else 0
        } catch (e: NumberFormatException) {
            0
        }
        // The first package in the loaded playback data wins. idCheck is used only when there is
        // no data or the package list is null or empty.
        val packageID = fragment.viewModel.playbackDataLive.value?.packages?.firstOrNull()?.id ?: id
        fragment.showPaymentSuccess(packageID, "svod_trial_subcribe_package")
    }
}
