/*
 * On an ERROR result, sets the view model's loadingData flag to true; other statuses leave it
 * unchanged.
 */
package app.shortvideo.listeners

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.short_video.menu.ShortContentBrowsingViewModel

class ErrorFlagHandler(
    val viewModel: ShortContentBrowsingViewModel
) : (Result<*>) -> Unit {
    override fun invoke(it: Result<*>) {
        if (it.status == Result.Status.ERROR) {
            viewModel.loadingData.setValue(true)
        }
    }
}
