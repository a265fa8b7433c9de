/*
 * Tracks the short-video feed's scrolling: onScrolled keeps the latest vertical delta in
 * fragment.lastIndex, and onScrollStateChanged reads it to choose a target item. On settling, it
 * resets the previous item's view, pauses the current player when the target differs from the
 * selected item, and asks the fragment to load more; on idle, it reports the snap position.
 */
package app.shortvideo.listeners

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import dorvivio.phim.tv.ui.short_video.menu.ShortContentBrowsingFragment

class ShortContentScrollListener(
    val fragment: ShortContentBrowsingFragment,
    val pool: PagerSnapHelper,
    val recyclerView: RecyclerView,
    val layoutManager: LinearLayoutManager?
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Stores a pixel delta, not an index; only its sign is used below, and zero counts as
        // downward.
        fragment.lastIndex = dy
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            fragment.onSnapPositionChanged(
                pool,
                this.recyclerView,
                -1
            )
        } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            val previousPosition = fragment.previousPosition
            if (previousPosition >= 0
                && fragment.selectedPosition != previousPosition
            ) {// Reset the views of the previously selected item
                // Null when that item is not laid out, so resetItemView may receive null.
                val holder = recyclerView.findViewHolderForAdapterPosition(previousPosition)
                fragment.resetItemView(holder?.itemView)
            }

            // Also -1 when no item is visible, which becomes 0 when scrolling down.
            val firstVisible = layoutManager?.findFirstVisibleItemPosition() ?: -1
            // When scrolling down, the target is the item after the reported one
            val firstCompletelyVisible = if (fragment.lastIndex >= 0) {
                // For example, a reported 4 while scrolling down targets item 5.
                firstVisible + 1
            } else {
                firstVisible
            }
            if (firstCompletelyVisible != fragment.selectedPosition) {
                fragment.getPlayer(fragment.currentVideoId)?.playWhenReady = false
            }
            fragment.loadMoreIfNeeded(firstCompletelyVisible, fragment.lastIndex)
        }
    }
}
