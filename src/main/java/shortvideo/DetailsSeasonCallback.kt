/*
 * Restores the season and episode page of a loaded episode. It picks the season that matches the
 * episode, loads that season's episode ranges, and then loads the page the episode sits on. Once
 * that page succeeds, it scrolls the list back to the item that was current.
 */
package shortvideo

import androidx.recyclerview.widget.RecyclerView
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.detailvod.Season
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment

internal class DetailsSeasonCallback(
    private val fragment: ShortVideoPlayerFragment,
    private val seasons: List<Season>?,
) : (Details) -> Unit {
    override fun invoke(episodeData: Details) {
        // This is null when seasons is null or when no season's id equals the episode's groupId.
        fragment.viewModel.selectedSeason =
            seasons?.firstOrNull { it.id == episodeData.groupId }
        // This page index of the episode's range decides which episode page loadEpisodes fetches
        // after the ranges load.
        val range = episodeData.rangePageIndex
        fragment.loadEpisodeRanges(
            fragment.viewModel.selectedSeason,
            onDataCallback = { seasonId ->
                fragment.loadEpisodes(seasonId, range, null, onRangeSuccess = { ep ->
                    fragment.viewModel.isLoadingSeason = false
                    val currentItemId = fragment.currentItemId
                    val currentItem = fragment.shortVideoAdapter?.items?.firstOrNull { item -> item.id == currentItemId }
                    currentItem?.let { item ->
                        fragment.shortVideoAdapter
                            ?.items
                            ?.indexOf(item)
                            ?.let { index ->
                                val recyclerView = fragment.findCachedViewById(dorvivio.phim.tv.R.id.rvShortVideo) as RecyclerView?
                                recyclerView?.scrollToPosition(index)
                                (fragment.findCachedViewById(dorvivio.phim.tv.R.id.rvShortVideo) as RecyclerView?)?.let { recyclerView ->
                                    fragment.onPageChanged(null, recyclerView, index)
                                    // After the reload the current item is found again by id,
                                    // because its index may have moved. The list scrolls to that
                                    // index and onPageChanged is called. Then moveToAdjacentItem
                                    // runs with offset -1 and a seek action for the same index.
                                    // Nothing happens if the item or the RecyclerView is missing.
                                    fragment.moveToAdjacentItem(index, -1, ShortVideoSeekAction(fragment, index))
                                }
                        }
                    }
                })
            },
            onFailure = NoOpAction2,
        )
    }
}
