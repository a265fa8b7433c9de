/*
 * Ignores user swipes on the episode pager while a page is settling and re-enables them once
 * scrolling goes idle.
 */
package app.episode

import androidx.viewpager2.widget.ViewPager2
import dorvivio.phim.tv.R

class PagerScrollListener(
    private val fragment: EpisodeListFragment
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageScrollStateChanged(state: Int) {
        // SCROLL_STATE_DRAGGING matches neither branch and leaves input unchanged.
        when (state) {
            ViewPager2.SCROLL_STATE_IDLE -> {
                val pager = fragment.view?.findViewById<ViewPager2>(R.id.view_pager)
                if (pager != null) {
                    pager.isUserInputEnabled = true
                }
            }
            ViewPager2.SCROLL_STATE_SETTLING -> {
                val pager = fragment.view?.findViewById<ViewPager2>(R.id.view_pager)
                if (pager != null) {
                    pager.isUserInputEnabled = false
                }
            }
        }
    }
}
