package app.ribbon

import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem

class OpenRibbonAction(
    private val presenter: HomeSectionAdapter,
    private val ribbonItem: RibbonResponseItem
) : (() -> Unit) {

    /**
     * Dispatches a view action carrying the ribbon item this action was built with.
     */
    override fun invoke() {
        presenter.tracker.dispatch(
            ActionWrapper(
                "ui/ribbon/view",
                ribbonItem
            )
        )
    }
}
