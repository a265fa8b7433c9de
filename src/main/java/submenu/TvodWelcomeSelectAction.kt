/*
 * Handles choosing content from the TVOD welcome tutorial. A single popup logs a selection event
 * and opens the video intro screen; any other type logs the multi event and opens the ribbon
 * listing for the same id. An empty content id skips both logging and navigation. In every case
 * the onboarding action flag is then set in preference storage.
 */
package submenu

import androidx.core.os.bundleOf
import app.dispatch2.ContentNavigator
import app.analytics4.ParamHelper
import app.util.MiscUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.tvod.TvodPopupConfigDetail

class TvodWelcomeSelectAction(
    private val detail: TvodPopupConfigDetail,
    private val fragment: SubMenuChildFragment
) : () -> Unit {
    override fun invoke() {
        if (detail.contentId.isNotEmpty()) {
            if (detail.type == "single") {
                val properties = EventProperties()
                properties.eventName = "tvod_welcome_turorial_selected_content"
                val params = properties.params
                // User type follows the same order as on close: guest when ParamHelper returns
                // false, free for non-VIP users, otherwise vip.
                val userType = when {
                    !ParamHelper.putAndCheckLoggedIn(params, "flow_name", "tvod_onboarding", fragment) -> "guest"
                    !fragment.preferenceStorage.isVipUser() -> "free"
                    else -> "vip"
                }
                params["user_type"] = userType
                params["content_name"] = detail.title
                params["content_id"] = detail.contentId
                AnalyticsManager.trackEvent(properties)
                // The shared ContentNavigator controller is refreshed only on this single-content
                // path.
                ContentNavigator.navController = MiscUtils.findNavController(fragment)
                MiscUtils.findNavController(fragment).navigate(
                    R.id.action_to_videoIntroFragment,
                    bundleOf("DETAIL_ID" to detail.contentId),
                    null
                )
            } else {
                val properties = EventProperties()
                properties.eventName = "tvod_welcome_turorial_loaded_multi_select"
                val params = properties.params
                val userType = when {
                    !ParamHelper.putAndCheckLoggedIn(params, "flow_name", "tvod_onboarding_multi", fragment) -> "guest"
                    !fragment.preferenceStorage.isVipUser() -> "free"
                    else -> "vip"
                }
                params["user_type"] = userType
                AnalyticsManager.trackEvent(properties)
                // For multi popups the content id is passed as a ribbon id rather than a detail
                // id.
                MiscUtils.findNavController(fragment).navigate(
                    R.id.action_to_ribbonMoreFragment,
                    bundleOf("RIBBON_ID" to detail.contentId),
                    null
                )
            }
        }
        // The flag is set even when the content id is empty and no navigation happened.
        fragment.preferenceStorage.tvodOnboardingAction = true
    }
}
