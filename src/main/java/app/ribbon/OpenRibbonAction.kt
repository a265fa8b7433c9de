/*
 * Each time it is invoked, it dispatches a "ui/ribbon/view" action carrying the ribbon item
 * through the adapter's tracker.
 */
package app.ribbon

import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem

class OpenRibbonAction(
    private val adapter: HomeSectionAdapter,
    private val ribbonItem: RibbonResponseItem
) : (() -> Unit) {

    override fun invoke() {
        adapter.tracker.dispatch(
            ActionWrapper(
                "ui/ribbon/view",
                ribbonItem
            )
        )
    }
}
