/*
 * A no-argument callback that, when invoked, dispatches a "ui/ribbon/view" action carrying the
 * ribbon item through the adapter's tracker.
 */
package app.ribbon

import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem

class OpenRibbonViewAction(val dispatcher: HomeSectionAdapter, val ribbonItem: RibbonResponseItem) :
    Function0<Unit> {
    override fun invoke() {
        dispatcher.tracker.dispatch(ActionWrapper("ui/ribbon/view", ribbonItem))
    }
}
