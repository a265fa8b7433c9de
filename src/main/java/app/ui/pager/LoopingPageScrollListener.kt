package app.ui.pager

import androidx.viewpager.widget.ViewPager
import dorvivio.phim.tv.loopingviewpager.widget.LoopingViewPager

/**
 * Repositions the pager each time scrolling settles to idle.
 */
class LoopingPageScrollListener constructor(private val pager: LoopingViewPager) : ViewPager.SimpleOnPageChangeListener() {
  /**
   * Called when the state changes between SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING and SCROLL_STATE_SETTLING
   */
  override fun onPageScrollStateChanged(state: Int) {
    if (state == ViewPager.SCROLL_STATE_IDLE) {
      // Reports one before the raw pager position, so raw position 0 reports -1.
      if (pager.getSuperCurrentItem() == 0 || pager.getSuperCurrentItem() - 1 >= 0) {
        pager.onPageScrolledCallBack(pager.getSuperCurrentItem() - 1)
      }
      // Correction needs more than two raw pages and at least two loop items, then runs after the
      // current frame.
      if (pager.adapter?.count ?: 0 > 2) {
        val posToCorrectTo: Int = pager.getSuperCurrentItem()
        val loopCount: Int = pager.loopAdapter?.count ?: 0
        if (loopCount > 1) {
          // Reposition once the pager has settled on the current item
          pager.post {
            LoopingViewPager.correctPosition(posToCorrectTo, pager, loopCount - 1)
          }
        }
      }
    }
  }
}
