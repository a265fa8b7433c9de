/*
 * Handles the episode bottom sheet's events for the short video player fragment, reading and
 * changing the fragment's current index, adapter items and view model state. Closing the sheet
 * resumes the current player. Choosing an episode scrolls the video list to it and refreshes the
 * sheet's range tab, and choosing a season swaps the sheet for a season selection dialog. A range
 * with no episodes starts an episode load, and the view model's isLoadingEpisodes flag allows one
 * load at a time.
 */
package shortvideo

import androidx.recyclerview.widget.RecyclerView
import app.shortvideo.EpisodeBottomSheet
import scroll.ScrollToPositionRunnable
import seasons.ui.SeasonSelectionDialog
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.detailvod.Season
import dorvivio.phim.tv.shared.models.episode.Item
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment

// Listener for the episode bottom sheet shown over the short video player.
internal class EpisodeRangeListener(
        private val fragment: ShortVideoPlayerFragment,
        private val episodeSheet: EpisodeBottomSheet,
        private val season: Season
) : EpisodeBottomSheet.EpisodeSheetListener {

    override fun onDismissed() {
        val current = fragment
        current.getPlayerById(current.currentItemId)?.setPlayWhenReady(true)
    }

    override fun onEpisodeSelected(episode: Item, selectedSeason: Season) {
        // An episode that is not in the adapter's items is ignored entirely, and the sheet stays
        // open.
        val playable = fragment.shortVideoAdapter?.items?.firstOrNull { it.id == episode.id }
                ?: return
        val index = fragment.shortVideoAdapter?.items?.indexOf(playable) ?: return
        // Moves only when the episode sits at a position other than the current one, or when the
        // chosen season differs from the view model's selected season; reselecting the playing
        // episode just closes the sheet.
        if (index >= 0 && (index != fragment.currentIndex || (selectedSeason != null && fragment.viewModel.selectedSeason?.id != selectedSeason.id))) {
            (fragment.findCachedViewById(R.id.rvShortVideo) as RecyclerView?)?.scrollToPosition(index)
            (fragment.findCachedViewById(R.id.rvShortVideo) as RecyclerView?)
                    ?.post(ScrollToPositionRunnable(fragment, index))
            val episodeSheet = this.episodeSheet
            // Steps to the item before index first, and only in that call's completion steps to
            // the item after; the second completion refreshes the sheet's selected range tab.
            fragment.moveToAdjacentItem(index, -1) {
                fragment.moveToAdjacentItem(index, 1, EpisodeRangeTabAction(episodeSheet))
            }
        }
        if (!fragment.isStateSaved) {
            episodeSheet.dismiss()
        }
    }

    override fun onSeasonSelected(selectedSeason: Season) {
        if (!fragment.isStateSaved) {
            episodeSheet.dismiss()
            val current = fragment
            val dialog = SeasonSelectionDialog(
                    selectedSeason,
                    current.viewModel.detailsEvent.value?.relatedSeason ?: emptyList()
            ).apply { listener = SeasonSelectHandler(current) }
            dialog.show(current.childFragmentManager, SeasonSelectionDialog::class.java.simpleName)
        }
    }

    override fun onEpisodeNotFound(seasonId: String, episodeNumber: Int) {
        val current = fragment
        val selectedIndex = current.indexOfSeason(current.viewModel.selectedSeason)
        val itemSeasonIndex = current.indexOfSeason(season)
        val lastIndex = current.viewModel.detailsEvent.value?.relatedSeason?.lastIndex ?: -1
        val adapterItems = current.shortVideoAdapter?.items
        // When the sheet's season is the selected season and is found, the position comes from
        // findResumeIndex; otherwise findNextIndex gets the sheet season's index and the last
        // related season index, which is -1 without details.
        val selectedEpisodeNumber: Int? = if (selectedIndex == itemSeasonIndex && selectedIndex > -1 && adapterItems != null) {
            adapterItems.findResumeIndex(seasonId, episodeNumber)
        } else {
            current.shortVideoAdapter?.items?.findNextIndex(episodeNumber, seasonId, itemSeasonIndex, lastIndex)
        }

        // Only one episode load at a time; the flag is cleared when the load finishes.
        if (!current.viewModel.isLoadingEpisodes) {
            current.viewModel.isLoadingEpisodes = true
            val sheet = episodeSheet
            // The callback clears the flag and, on a non-null result, refills the sheet with that
            // range's episodes.
            current.loadEpisodes(seasonId, episodeNumber, selectedEpisodeNumber) {
                current.viewModel.isLoadingEpisodes = false
                if (it != null) {
                    sheet.adapter.updateItems(sheet.filterEpisodes(seasonId, episodeNumber))
                }
            }
        }
    }
}
