/*
 * On a successful episode result, takes the first episode item and asks the view model to fetch
 * its details and switch to it. It then reports that item to the caller's selection callback.
 */
package app.player.vod

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.episode.Episode
import dorvivio.phim.tv.shared.models.episode.Item
import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel

class FirstEpisodeLoader(
    private val viewModel: VideoPlayerVodViewModel,
    private val contentSelectedCallback: (Item) -> Unit
) : Function1<Result<*>, Unit> {
    
    override operator fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            // Non-success statuses, null data and a null or empty item list all end here without
            // calling the callback.
            val episode = result.data as Episode?
            if (episode != null) {
                val episodeItems = episode.items
                if (!episodeItems.isNullOrEmpty()) {
                    episodeItems[0].apply {
                        viewModel.fetchDetailsThen(groupId, id, ContentSelectionHandler(viewModel))
                        contentSelectedCallback(this)
                    }
                }
            }
        }
    }
}
