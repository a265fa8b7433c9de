/*
 * Keeps the stories progress bar in step with the pager: each selected page steps the bar forward
 * or back and records the position in fragment.currentPage.
 */
package app.dratero

import androidx.viewpager2.widget.ViewPager2
import dorvivio.phim.tv.R
import dorvivio.phim.tv.features.year_wrapped.StoriesProgressView
import dorvivio.phim.tv.features.year_wrapped.DrateRoFragment

class StoriesPageListener(private val fragment: DrateRoFragment) :
    ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        // One step per call, chosen by direction: currentPage 2 and position 3 call next(); equal
        // positions skip both branches.
        if (fragment.currentPage < position) {
            fragment.view?.findViewById<StoriesProgressView>(R.id.progress_stories)!!.next()
            fragment.currentPage = position
        } else if (fragment.currentPage > position) {
            fragment.view?.findViewById<StoriesProgressView>(R.id.progress_stories)!!.previous()
            fragment.currentPage = position
        }
        fragment.view?.findViewById<StoriesProgressView>(R.id.progress_stories)?.setCurrent(position)
    }
}
