package runnable

import androidx.recyclerview.widget.RecyclerView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.short_video.menu.ShortContentBrowsingFragment

/**
 * Posted after the short content list scrolls to [index]: once the row is laid out, it becomes the
 * screen's selected video.
 */
class ScrollToPositionRunnable(
    private val fragment: ShortContentBrowsingFragment,
    private val index: Int
) : Runnable {
    override fun run() {
        val recyclerView = fragment.view?.findViewById<RecyclerView>(R.id.rvShortVideo) ?: return
        fragment.onSnapPositionChanged(null, recyclerView, index)
    }
}
