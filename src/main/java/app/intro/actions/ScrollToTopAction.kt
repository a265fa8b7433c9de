/*
 * Jumps the main NestedScrollView straight to the top without animation, and does nothing while
 * the fragment has no view.
 */
package app.intro.actions

import androidx.core.widget.NestedScrollView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment

class ScrollToTopAction(private val fragment: VideoIntroVersionBFragment) : () -> Unit {
    override fun invoke() {
        fragment.view?.findViewById<NestedScrollView>(R.id.svMain)?.scrollTo(0, 0)
    }
}
