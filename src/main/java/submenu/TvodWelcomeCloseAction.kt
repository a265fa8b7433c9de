/*
 * Logs an analytics event when the TVOD welcome tutorial is closed. The event name and flow name
 * depend on whether the popup type is single or anything else. Closing does nothing beyond
 * logging.
 */
package submenu

import app.analytics4.ParamHelper
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.tvod.TvodPopupConfigDetail

class TvodWelcomeCloseAction(
    private val detail: TvodPopupConfigDetail,
    private val fragment: SubMenuChildFragment
) : () -> Unit {
    override fun invoke() {
        if (detail.type == "single") {
            val properties = EventProperties()
            properties.eventName = "tvod_welcome_turorial_selected_close"
            val params = properties.params
            // A false result from ParamHelper maps to guest, then a non-VIP user maps to free, and
            // anyone else to vip.
            val userType = when {
                !ParamHelper.putAndCheckLoggedIn(params, "flow_name", "tvod_onboarding", fragment) -> "guest"
                !fragment.preferenceStorage.isVipUser() -> "free"
                else -> "vip"
            }
            params["user_type"] = userType
            params["content_name"] = detail.title
            params["content_id"] = detail.contentId
            AnalyticsManager.trackEvent(properties)
        } else {
            // Any type other than single is treated as multi and logs no content name or id.
            val properties = EventProperties()
            properties.eventName = "tvod_welcome_turorial_loaded_multi_close"
            val params = properties.params
            val userType = when {
                !ParamHelper.putAndCheckLoggedIn(params, "flow_name", "tvod_onboarding_multi", fragment) -> "guest"
                !fragment.preferenceStorage.isVipUser() -> "free"
                else -> "vip"
            }
            params["user_type"] = userType
            AnalyticsManager.trackEvent(properties)
        }
    }
}
