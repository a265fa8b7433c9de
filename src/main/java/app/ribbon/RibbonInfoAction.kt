/*
 * Wraps a dispatch as a no-argument function: each call sends an ActionWrapper of actionName and
 * the ribbon item through the adapter's tracker.
 */
package app.ribbon

import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem

class RibbonInfoAction(
    private val actionDispatcher: HomeSectionAdapter,
    private val actionName: String,
    private val data: RibbonResponseItem
) : () -> Unit {
    override fun invoke() {
        actionDispatcher.tracker.dispatch(
            ActionWrapper(
                actionName,
                data
            )
        )
    }
}
