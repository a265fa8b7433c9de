/*
 * Reacts to a season picked in the selection dialog. If that season's episode ranges are not
 * loaded yet, it loads them and then the first range, and hands the episodes to
 * EpisodeSelectedHandler. If the ranges fail to load, it reopens the picker. If the ranges are
 * already loaded, it reopens the picker right away, falling back to the selected season.
 */
package shortvideo

import seasons.ui.SeasonSelectionDialog
import dorvivio.phim.tv.shared.models.detailvod.Season
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment

internal class SeasonSelectHandler(
    private val fragment: ShortVideoPlayerFragment,
) : SeasonSelectionDialog.SeasonSelectedListener {
    override fun onSeasonSelected(season: Season) {
        // Once the fragment's state is saved, this does nothing, so no load starts and no picker
        // opens.
        if (fragment.isStateSaved) {
            return
        }

        season?.let {
            // The season's episode ranges are not loaded yet: load them first
            if (fragment.viewModel.episodeRanges.firstOrNull() { ep -> ep.seasonId == it.id } == null) {
                // The flag is set before loading starts. The failure path clears it after
                // reopening the picker for this season.
                fragment.viewModel.isLoadingSeason = true
                fragment.loadEpisodeRanges(
                    it,
                    onDataCallback = { seasonId ->
                        fragment.loadEpisodes(
                            seasonId,
                            0,
                            null,
                            EpisodeSelectedHandler(fragment, it),
                        )
                    },
                    onFailure = {
                        ShortVideoPlayerFragment.showSeasonPicker(fragment, it)
                        fragment.viewModel.isLoadingSeason = false
                    },
                )

                return
            }
        }
        ShortVideoPlayerFragment.showSeasonPicker(fragment, season ?: fragment.viewModel.selectedSeason)
    }
}
