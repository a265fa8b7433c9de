/*
 * Tracks a ribbon view event for the ribbon item stored directly on the view's own tag.
 */
package app.ribbon

import android.view.View
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem

internal class ViewTagClickAction(
    private val view: View,
    private val adapter: HomeSectionAdapter,
) : Function0<Unit> {
    override fun invoke() {
        // A tag of any other type, or no tag, sends the event with a null item.
        val item: RibbonResponseItem? = view.tag as? RibbonResponseItem
        adapter.tracker.track(ActionWrapper("ui/ribbon/view", item))
    }
}
