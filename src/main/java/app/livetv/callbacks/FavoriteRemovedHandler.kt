/*
 * Callback for a removal result: on success only, it sets the channel flag to false and shows a
 * toast with the current live channel's title, which may be null.
 */
package app.livetv.callbacks

import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel

class FavoriteRemovedHandler(val viewModel: LiveTvViewModel) : Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            viewModel.channelFlagLiveData.value = false
            viewModel.showToast(
                R.string.livetv_remove_from_fav,
                viewModel.liveChannel.value?.title
            )
        }
    }
}
