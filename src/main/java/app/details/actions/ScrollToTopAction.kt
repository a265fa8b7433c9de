package app.details.actions

import androidx.core.widget.NestedScrollView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.details.VideoIntroFragment

/**
 * Scrolls the main scroll view of the fragment back to the top.
 */
class ScrollToTopAction(private val fragment: VideoIntroFragment) : () -> Unit {
    override fun invoke() {
        // Does nothing when the view is gone or has no svMain scroll view.
        fragment.view?.findViewById<NestedScrollView>(R.id.svMain)?.scrollTo(0, 0)
    }
}
