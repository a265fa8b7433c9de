package submenu

import app.ribbon.ComingSoonRibbonAdapter
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class ComingSoonNotifyAction(
    private val wrapper: ActionWrapper,
    private val fragment: SubMenuChildFragment,
) : (DetailsItem) -> Unit {
    override fun invoke(item: DetailsItem) {
        val adapter = wrapper.mappedAdapter
        // Only ComingSoonRibbonAdapter is handled; any other adapter means no tracking and no refresh.
        // is_sub is always false for this event.
        if (adapter is ComingSoonRibbonAdapter) {
            val properties = EventProperties()
            properties.eventName = "coming_soon_content"
            properties.params.put("content_id", item.id)
            properties.params.put("content_type", "vod")
            properties.params.put("is_sub", false)
            AnalyticsManager.trackEvent(properties)
            adapter.updateItem(item)
        }
    }
}
