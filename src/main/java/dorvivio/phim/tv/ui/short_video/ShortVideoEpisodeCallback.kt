/*
 * Episode callback that runs the given action, ignoring the episode argument, and afterwards
 * resets isSwitchingEpisode on the fragment's view model.
 */
package dorvivio.phim.tv.ui.short_video

import dorvivio.phim.tv.shared.models.episode.Episode

class ShortVideoEpisodeCallback(
    private val action: () -> Unit,
    private val fragment: ShortVideoPlayerFragment) : (Episode) -> Unit {
    override fun invoke(episode: Episode) {
        action()
        fragment.viewModel.isSwitchingEpisode = false
    }
}
