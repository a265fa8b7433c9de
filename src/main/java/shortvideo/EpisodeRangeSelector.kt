/*
 * Handles a picked season by storing, in the shared ref, the item list of the episode range whose
 * seasonId matches the captured season. It then asks the fragment to advance using that list's
 * last index, the previous episode index and the current one.
 */
package shortvideo

import kotlin.jvm.internal.Ref
import dorvivio.phim.tv.shared.models.detailvod.Season
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment

class EpisodeRangeSelector(
    val selectedEpisodeIds: Ref.ObjectRef<List<String>?>,
    val fragment: ShortVideoPlayerFragment,
    val episodeIndex: Int,
    val onFinished: () -> Unit,
    val season: Season
) : (String) -> Unit {

    override fun invoke(seasonId: String) {
        selectedEpisodeIds.element = fragment.viewModel.episodeRanges.find {
            it.seasonId == season.id
        }?.items
        // Last index of the stored list: 10 items give 9.
        val episodeIdSize = selectedEpisodeIds.element!!.size - 1
        fragment.advanceEpisodeRange(
            seasonId,
            episodeIdSize,
            episodeIndex - 1,
            episodeIndex,
            onFinished
        )
    }

}
