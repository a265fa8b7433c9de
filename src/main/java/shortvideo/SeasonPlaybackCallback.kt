/*
 * Given a season id, asks the fragment to advance the episode range from 0, passing the next index
 * and the current one, so an episodeIndex of 4 gives 5 and 4.
 */
package shortvideo

import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment

class SeasonPlaybackCallback(
    val fragment: ShortVideoPlayerFragment,
    val episodeIndex: Int,
    val callback: () -> Unit
) : (String) -> Unit {
    override fun invoke(seasonId: String) {
        fragment.advanceEpisodeRange(
            seasonId,
            0,
            episodeIndex + 1,
            episodeIndex,
            callback,
        )
    }

}
