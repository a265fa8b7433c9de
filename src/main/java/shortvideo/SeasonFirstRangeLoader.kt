/*
 * Loads the first episode range (index 0) of a season and clears the view model's season-loading
 * flag once that load succeeds.
 */
package shortvideo

import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment

internal class SeasonFirstRangeLoader(
    private val fragment: ShortVideoPlayerFragment,
) : (String) -> Unit {
    override fun invoke(seasonId: String) {
        fragment.loadEpisodes(
            seasonId,
            0,
            null,
            onRangeSuccess = {
                fragment.viewModel.isLoadingSeason = false
            },
        )
    }
}
