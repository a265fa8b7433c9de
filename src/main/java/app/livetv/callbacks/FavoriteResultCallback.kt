/*
 * Handles the result of adding the current channel to favorites. On success it sets the channel
 * flag, checks whether any ribbon has type 102, and shows a toast naming the channel. Results with
 * any other status are ignored.
 */
package app.livetv.callbacks

import kotlin.jvm.internal.Lambda
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel

/**
 * Favorite toggle result callback.
 */
class FavoriteResultCallback(
    private val viewModel: LiveTvViewModel
) : Lambda<Unit>(1), (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            viewModel.channelFlagLiveData.setValue(true)
            val ribbons = viewModel.ribbonLiveData.value
            if (ribbons != null) {
                var hasFavoriteRibbon = false
                // The loop scans every ribbon instead of stopping at the first match. Only whether
                // some item has type 102 affects the outcome.
                for (item in ribbons) {
                    if (item.type == 102) {
                        hasFavoriteRibbon = true
                    }
                }
                // When no such ribbon exists, the view model records that it is missing and calls
                // observeServerTime. A null ribbon list skips this check entirely.
                if (!hasFavoriteRibbon) {
                    viewModel.isFavoriteRibbonMissing = true
                    viewModel.observeServerTime()
                }
            }
            val channel = viewModel.liveChannel.value
            // The title passed to the toast is null when no channel is loaded.
            viewModel.showToast(R.string.livetv_add_to_fav, channel?.title)
        }
    }
}
