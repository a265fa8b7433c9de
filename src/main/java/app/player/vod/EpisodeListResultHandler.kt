/*
 * Publishes the items of a successful episode result to the view model's LiveData in sorted order.
 */
package app.player.vod

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.episode.Episode
import dorvivio.phim.tv.shared.models.episode.Item
import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel

class EpisodeListResultHandler(private val viewModel: VideoPlayerVodViewModel) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        // Non-success results leave the LiveData value unchanged.
        if (result.status == Result.Status.SUCCESS) {
            val pl = viewModel.episodesLiveData
            val data = result.data as Episode?
            val items = data?.items
            // Missing data or items publish null; otherwise items sort by EpisodeItemSelector,
            // with ties broken by EpisodeFlagSelector.
            pl.value = if (items == null) {
                null
            } else {
                items.sortedWith(
                    compareBy(EpisodeItemSelector, EpisodeFlagSelector)
                )
            }
        }
    }
}
