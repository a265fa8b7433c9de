package app.player.vod

import dorvivio.phim.tv.shared.models.episode.EpisodeResultWrapper
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment
import java.io.Serializable

/**
 * Plays the episode picked in the player's episode list (the EPISODE_RESULT of
 * EPISODE_RESULT_KEY): the view model switches to its title and episode, and playback starts over.
 */
class OutroShowHandler(
    private val fragment: VideoPlayerVodFragment,
    private val result: Serializable
) : () -> Unit {
    override fun invoke() {
        val episode = result as? EpisodeResultWrapper ?: return
        fragment.getViewModel().switchEpisode(episode.groupId, episode.id) {
            fragment.resetPlaybackState()
        }
    }
}
