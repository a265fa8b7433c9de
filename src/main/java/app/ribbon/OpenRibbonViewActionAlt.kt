/*
 * Behaves like OpenRibbonViewAction: invoking it sends the ribbon item to the adapter's tracker as
 * a "ui/ribbon/view" action.
 */
package app.ribbon

import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem

class OpenRibbonViewActionAlt(val dispatcher: HomeSectionAdapter, val ribbonItem: RibbonResponseItem) :
    Function0<Unit> {
    override fun invoke() {
        dispatcher.tracker.dispatch(ActionWrapper("ui/ribbon/view", ribbonItem))
    }
}
