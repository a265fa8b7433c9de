package scroll

import androidx.recyclerview.widget.RecyclerView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment

/**
 * Posted after the short video list scrolls to [index]: once the row is laid out, it becomes the
 * player's current page.
 */
class ScrollToPositionRunnable(
    private val fragment: ShortVideoPlayerFragment,
    private val index: Int
) : Runnable {
    override fun run() {
        val recyclerView = fragment.findCachedViewById(R.id.rvShortVideo) as RecyclerView? ?: return
        fragment.onPageChanged(null, recyclerView, index)
    }
}
