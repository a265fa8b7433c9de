/*
 * Tracks an item view event for the given details item with no extra context, one event per
 * invocation.
 */
package app.ribbon

import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

internal class ItemDetailViewAction(
    private val adapter: HomeSectionAdapter,
) : Function1<DetailsItem, Unit> {
    override fun invoke(item: DetailsItem) {
        adapter.tracker.track(ActionWrapper("ui/ribbon/item/view", item))
    }
}
