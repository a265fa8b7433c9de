package app.player.vod

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel

// Flags success or error of the result on the view model.
class ResultStatusHandler(
    private val viewModel: VideoPlayerVodViewModel
) : (Result<*>) -> Unit {

    /**
     * Statuses other than SUCCESS and ERROR leave both flags untouched.
     */
    override fun invoke(it: Result<*>) {
        if (it.status == Result.Status.SUCCESS) {
            viewModel.hasBrandsLiveData.l(true)
        } else if (it.status == Result.Status.ERROR) {
            viewModel.hasProductsLiveData.l(true)
        }
    }
}
