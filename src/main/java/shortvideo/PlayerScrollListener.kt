/*
 * Drives short-video paging from a RecyclerView's scroll events. onScrolled keeps the latest
 * vertical delta in the fragment's retryCount. When a fling starts settling, the listener resets
 * the description and controller timeout of the item that was showing, pauses the current player
 * if the target differs, and asks the fragment to move. Once scrolling is idle, the fragment
 * resolves the snapped position.
 */
package shortvideo

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.ShowMoreTextView
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment

final class PlayerScrollListener(
    private val fragment: ShortVideoPlayerFragment,
    private val snapHelper: androidx.recyclerview.widget.PagerSnapHelper,
    private val recyclerView: RecyclerView,
    private val layoutManager: LinearLayoutManager?
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        var pos: Int
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            // Settling after a fling
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                val lastPos = fragment.previousIndex
                // Runs only when a previous item is known and the current index has already moved
                // away from it.
                if (lastPos >= 0 && fragment.currentIndex != lastPos) {
                    val itemView = recyclerView.findViewHolderForAdapterPosition(lastPos)?.itemView
                    itemView?.findViewById<ShowMoreTextView?>(R.id.tvContentDescription)?.setShowingLine(1)
                    itemView?.findViewById<ShowMoreTextView?>(R.id.tvContentDescription)?.applyCollapse()
                    itemView?.findViewById<CustomExoPlayerView?>(R.id.shortVideoPlayerView)?.setControllerShowTimeoutMs(3000)
                }
                val llm = layoutManager
                // Gives -1 when there is no layout manager or nothing is visible.
                pos = llm?.findFirstVisibleItemPosition() ?: -1
                val frag = fragment
                // Scrolling upwards targets the previous item
                if (frag.retryCount < 0) pos -= 1
                // For example, with first visible 5 and retryCount -12, pos becomes 4. If that
                // differs from currentIndex, the current player is paused before the move.
                if (pos != frag.currentIndex) {
                    frag.getPlayerById(frag.currentItemId)?.setPlayWhenReady(false)
                }
                frag.moveToAdjacentItem(pos, frag.retryCount, EmptyActionLambda)
            }
        } else {
            // Idle
            fragment.handleSnapPosition(snapHelper, this.recyclerView, -1)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Only the last delta is kept, and its sign is read when the next fling settles.
        fragment.retryCount = dy
    }
}
