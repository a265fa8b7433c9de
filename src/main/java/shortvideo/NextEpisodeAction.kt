/*
 * Scrolls the short-video list to the item after the given position. When a next item exists, it
 * first logs a STOP for the current item's player and clears pending progress samples. Any
 * exception raised along the way is printed and swallowed.
 */
package shortvideo

import androidx.recyclerview.widget.RecyclerView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.linkplay.ShortVideoItem
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment

class NextEpisodeAction(
    private val fragment: ShortVideoPlayerFragment,
    private val position: Int,
    private val item: ShortVideoItem
) : () -> Unit {
    override fun invoke() {
        val total = fragment.view
            ?.findViewById<RecyclerView?>(R.id.rvShortVideo)
            ?.adapter
            ?.itemCount ?: -1

        // total is -1 when the view, list or adapter is missing, so nothing happens then; a list
        // with a single item also stays put.
        if (total > 1 && position < total) {
            try {
                val lastPosition = (fragment.shortVideoAdapter?.itemCount ?: 0) - 1
                // Example: with 5 items lastPosition is 4, so positions 0 to 3 stop tracking
                // first; at position 4 the scroll request still runs, but tracking is left
                // untouched.
                if (position + 1 <= lastPosition) {
                    val player = item.id.let(fragment::getPlayerById)
                    fragment.logStopIfPlaying(item.playableData, player)
                    fragment.progressTracker.progressList.clear()
                }

                fragment.view?.findViewById<RecyclerView?>(R.id.rvShortVideo)?.smoothScrollToPosition(position + 1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
