package shortvideo

import dorvivio.phim.tv.shared.models.detailvod.Season
import dorvivio.phim.tv.shared.models.episode.Episode
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment

class EpisodeSelectedHandler(
    val fragment: ShortVideoPlayerFragment,
    val season: Season
) : (Episode) -> Unit {
    /**
     * The chosen episode is not used. Only the captured season's picker is shown and isSwitchingEpisode
     * cleared.
     */
    override fun invoke(episode: Episode) {
        fragment.showSeasonPicker(season)
        fragment.viewModel.isSwitchingEpisode = false
    }
}
