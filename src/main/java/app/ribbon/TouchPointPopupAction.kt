/*
 * Tracks a popup-shown event for a details item at a given position, along with an optional string
 * value.
 */
package app.ribbon

import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

internal class TouchPointPopupAction(
    private val adapter: HomeSectionAdapter,
) : Function3<DetailsItem, Int, String?, Unit> {
    override fun invoke(item: DetailsItem, position: Int, value: String?) {
        // The position is widened to Long. The two null arguments leave the wrapper's third and
        // fourth parameters empty.
        adapter.tracker.track(ActionWrapper("ui/ribbon/touch_point_show_popup", item, null, null, position.toLong(), value))
    }
}
