/*
 * Turns a ribbon fetch result into view-model state: a success stores the response's first ribbon
 * in ribbonData, while an empty success or an error posts a ui/sub_menu/ribbon_empty event and
 * leaves ribbonData null. Other statuses change nothing.
 */
package app.shortvideo.listeners

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponse
import dorvivio.phim.tv.ui.short_video.menu.ShortContentBrowsingViewModel

class RibbonLoadedHandler(
    val viewModel: ShortContentBrowsingViewModel
) : (Result<*>) -> Unit {
    override fun invoke(response: Result<*>) {
        if (response.status == Result.Status.SUCCESS) {
            val ribbonData = (response.data as RibbonResponse?)?.let { it.firstOrNull() }
            if (ribbonData == null) {
                viewModel.postEvent(EventProperties().apply {
                    eventName = "ui/sub_menu/ribbon_empty"
                })
            }
            // Runs after the empty event on an empty success too, so ribbonData is then set to
            // null.
            viewModel.ribbonData.setValue(response.data?.let { it.firstOrNull() })

        } else if (response.status == Result.Status.ERROR) {
            viewModel.postEvent(EventProperties().apply {
                eventName = "ui/sub_menu/ribbon_empty"
            })
            // Clears any ribbon from an earlier load.
            viewModel.ribbonData.setValue(null)
        }
    }
}
