package ribbon

import app.common.RibbonActionListener
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

/**
 * Carries the actions of the ribbons (clicks, views, load-more) to the screen's listener, and
 * tracks the content picked from a ribbon.
 */
class RibbonEventHandler(private val listener: RibbonActionListener? = null) {

    /** An action the user took on a ribbon: handed to the listener. */
    fun track(action: ActionWrapper) = dispatch(action)

    fun dispatch(action: ActionWrapper) {
        listener?.onAction(action)
    }

    /** The "content selected" event of an item picked from ribbon ribbonId at place ribbonOrder. */
    fun trackContentSelected(item: DetailsItem, ribbonName: String?, ribbonId: String?, ribbonOrder: Int) {
        val event = EventProperties().apply {
            eventName = "content selected"
            params["content_id"] = item.id
            params["content_name"] = item.title
            params["ribbon_id"] = ribbonId
            params["ribbon_name"] = ribbonName
            params["ribbon_order"] = ribbonOrder
        }
        AnalyticsManager.trackEvent(event)
    }
}
