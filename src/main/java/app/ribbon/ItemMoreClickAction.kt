/*
 * Tracks a "more" event for the given details item through the adapter's tracker each time it is
 * invoked, with no context.
 */
package app.ribbon

import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

internal class ItemMoreClickAction(
    private val adapter: HomeSectionAdapter,
) : Function1<DetailsItem, Unit> {
    override fun invoke(item: DetailsItem) {
        adapter.tracker.track(ActionWrapper("ui/ribbon/item/more", item))
    }
}
