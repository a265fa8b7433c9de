/*
 * Turns progress-bar step events into pager moves: onNext and onPrevious move the stories pager
 * one page, without smooth scrolling, staying within the indexes of stories.
 */
package app.dratero

import androidx.viewpager2.widget.ViewPager2
import dorvivio.phim.tv.R
import dorvivio.phim.tv.features.year_wrapped.StoriesProgressView
import dorvivio.phim.tv.features.year_wrapped.DrateRoFragment

internal class StoryPagerProgressListener(private val fragment: DrateRoFragment, private val stories: List<Int>) :
    StoriesProgressView.Listener {
    override fun onNext() {
        // With 5 stories the last index is 4, so at currentPage 4 the pager stays; currentPage
        // itself is not changed here.
        if (fragment.currentPage < stories.size - 1) {
            fragment.view?.findViewById<ViewPager2>(R.id.vp_stories)!!
                .setCurrentItem(fragment.currentPage + 1, false)
        }
    }

    override fun onPrevious() {
        if (fragment.currentPage > 0) {
            fragment.view?.findViewById<ViewPager2>(R.id.vp_stories)!!
                .setCurrentItem(
                    fragment.currentPage - 1,
                    false
                )
        }
    }

    override fun onComplete() {}
}
