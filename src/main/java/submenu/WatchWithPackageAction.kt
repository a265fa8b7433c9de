/*
 * Handles a watch-with-package request for given details. Kid profiles get a VIP-kid dialog event
 * posted through the activity view model and go nowhere. Every other user is tracked as a
 * watch-with-package selection and sent to the details screen with the playable data.
 */
package submenu

import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.linkplay.PlayableData
import java.util.Locale

class WatchWithPackageAction(private val fragment: SubMenuChildFragment) : (PlayableData, Details) -> Unit {
    override fun invoke(
        playableData: PlayableData,
        details: Details,
    ) {
        // The package comes from the details rather than the playable data, and only its first
        // entry counts; with none, the name is "".
        val packageName = details.packages?.firstOrNull()?.textId ?: ""
        when {
            fragment.preferenceStorage.isKidUserUsing -> {
                val properties = EventProperties()
                properties.eventName = "global_event/display_dialog_content_vip_kid"
                // For example, "" shows "VIP", "hbo" shows "HBO GO", and "sport" shows "SPORT";
                // Locale.ROOT keeps the uppercase form independent of the device locale.
                val displayName =
                    when (packageName) {
                        "" -> "VIP"
                        "hbo" -> "HBO GO"
                        else -> packageName.uppercase(Locale.ROOT)
                    }
                properties.params.put("package_name", displayName)
                fragment.activityViewModel.postEvent(properties)
            }
            else -> {
                val properties = EventProperties()
                properties.eventName = "watch_with_package_button_selected"
                AnalyticsManager.trackEvent(properties)
                fragment.navigateToDetails(details, playableData)
            }
        }
    }
}
