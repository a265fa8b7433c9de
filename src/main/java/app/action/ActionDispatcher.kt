package app.action

import app.common.RibbonActionListener
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

/**
 * Hands each action of a ribbon, banner or row (an [ActionWrapper]: the action's name and its
 * data) to the screen's [RibbonActionListener], and tracks the content picked from a ribbon.
 */
class ActionDispatcher(private val listener: RibbonActionListener? = null) {
    fun dispatch(action: ActionWrapper) {
        listener?.onAction(action)
    }

    /** The adapters' name for dispatch. */
    fun track(action: ActionWrapper) = dispatch(action)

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
