/*
 * Callback for a finished coming-soon subscription on one item: it logs an analytics event with
 * the item id, shows a success toast on the fragment, then asks the ribbon's adapter to redraw
 * that item.
 */
package submenu

import app.common2.showToast
import dorvivio.phim.tv.analytics.AnalyticsManager
import app.ribbon.ComingSoonRibbonAdapter
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class ComingSoonHandler(
    val action: ActionWrapper,
    val fragment: SubMenuChildFragment
) : (DetailsItem) -> Unit {
    override fun invoke(item: DetailsItem) {
        val ribbonAdapter = action.mappedAdapter
        // Without a ComingSoonRibbonAdapter there is nothing to refresh, so the event and the toast are
        // skipped too.
        if (ribbonAdapter !is ComingSoonRibbonAdapter) {
            return
        }
        // The event always reports the content type as vod and the sub flag as true, whatever the
        // item is.
        AnalyticsManager.trackEvent(
            EventProperties().apply {
                eventName = "coming_soon_content"
                params.put("content_id", item.id)
                params.put("content_type", "vod")
                params.put("is_sub", true)
            }
        )
        fragment.showToast(
            fragment.resources.getString(R.string.toast_coming_success)
        )
        ribbonAdapter.updateItem(item)
    }
}
