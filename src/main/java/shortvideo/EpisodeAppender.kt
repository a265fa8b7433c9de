/*
 * Turns an episode load result into a ShortVideoEpisode appended to the view model's episodes
 * list, tagged with the page index and season id given at construction. After appending, it
 * reports the episode to the callback. An error reports null instead, and any other status does
 * nothing.
 */
package shortvideo

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.episode.Episode
import dorvivio.phim.tv.shared.models.episode.ShortVideoEpisode
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerViewModel

class EpisodeAppender(
    private val model: ShortVideoPlayerViewModel,
    private val episodeNumber: Int,
    private val seasonId: String,
    private val onEpisode: (Episode?) -> Unit
) : (Result<Episode>) -> Unit {

    override fun invoke(result: Result<Episode>) {
        when (result.status) {
            Result.Status.SUCCESS -> {
                // A success with null data still appends an episode with an empty item list, and
                // the callback then receives null.
                val items = result.data?.items ?: emptyList()
                model.episodes.add(
                    ShortVideoEpisode(
                        items = items,
                        pageIndex = episodeNumber,
                        seasonId = seasonId
                    )
                )
                onEpisode(result.data)
            }
            Result.Status.ERROR -> onEpisode(null)
            else -> {
            }
        }
    }
}
