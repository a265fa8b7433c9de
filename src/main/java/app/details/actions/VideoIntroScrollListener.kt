/*
 * Keeps the intro screen's tab strip and comment bottom sheet in step with svMain scrolling. Each
 * scroll picks tab 0 or 1 by whether comment_container is visible. It then measures view heights
 * and reports offsets and an at-bottom flag to the fragment's bottomSheet. updateTabViews selects
 * a tab and restyles every tab's custom view.
 */
package app.details.actions

import android.graphics.Rect
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import com.google.android.material.tabs.TabLayout
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.details.VideoIntroFragment

class VideoIntroScrollListener(
    private val fragment: VideoIntroFragment,
) : NestedScrollView.OnScrollChangeListener {
    fun updateTabViews(
        tabIndex: Int,
        tabCount: Int = 2,
    ) {
        // Indices at or beyond tabCount are ignored, so with the default of 2 only tabs 0 and 1
        // act.
        if (tabIndex < tabCount) {
            try {
                (fragment.findCachedViewById(R.id.tlMain) as TabLayout?)?.getTabAt(tabIndex)?.select()
                for (i in 0 until tabCount) {
                    val isSelected = i == tabIndex
                    (fragment.findCachedViewById(R.id.tlMain) as TabLayout?)?.getTabAt(i)?.customView?.let { tabView ->
                        fragment.updateTabStyle(tabView, isSelected)
                    }
                }
            } catch (e: Exception) {
                // Failures while selecting or styling tabs are printed and swallowed, so the
                // scroll callback does not throw.
                e.printStackTrace()
            }
        }
    }

    override fun onScrollChange(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int,
    ) {
        if (scrollY == 0) {
            updateTabViews(0)
        } else {
            val tocLayoutRect = Rect()
            (fragment.findCachedViewById(R.id.svMain) as NestedScrollView?)?.getHitRect(tocLayoutRect)
            (fragment.findCachedViewById(R.id.comment_container) as FrameLayout?)?.let {
                // getLocalVisibleRect fills the rect with the container's visible part and returns
                // true when any of it is on screen, which selects the comments tab.
                if (it.getLocalVisibleRect(tocLayoutRect)) {
                    updateTabViews(1)
                } else {
                    updateTabViews(0)
                }
            }
        }

        (fragment.findCachedViewById(R.id.comment_container) as FrameLayout?) ?: return

        val scrollView = (fragment.findCachedViewById(R.id.svMain) as NestedScrollView?)?.takeIf { it.childCount != 0 } ?: return
        val viewHeight = (fragment.findCachedViewById(R.id.svMain) as NestedScrollView?)?.height ?: -1
        val commentViewHeight = fragment.computeViewOffset(fragment.findCachedViewById(R.id.comment_container) as FrameLayout)
        val videoContainer = (fragment.findCachedViewById(R.id.video_container) as FrameLayout?)?.height ?: return
        val tabHeight = (fragment.findCachedViewById(R.id.tlMain) as TabLayout?)?.height ?: return
        val tabPositionY = (fragment.findCachedViewById(R.id.tlMain) as TabLayout?)?.y?.toInt() ?: return
        // tabOffset is how far the tab bar's bottom edge lies past the video container height; for
        // example, y 600, height 48 and video 540 give 108.
        val tabOffset = tabPositionY + tabHeight - videoContainer

        // distance left before the last child's content is fully scrolled into view
        val lastChild = scrollView.getChildAt(scrollView.childCount - 1)
        // For example, a child bottom of 3000, scrollY 1800, height 1180 and padding 0 leave 20.
        val remainingScroll = lastChild.bottom - (scrollView.scrollY + scrollView.height) - lastChild.paddingBottom

        fragment.bottomSheet?.onItemSelected(viewHeight + tabOffset)

        // A remainder of 1 pixel or less counts as the end and is passed as true;
        // commentViewHeight is padded by 20 in both calls.
        if (remainingScroll <= 1) {
            fragment.bottomSheet?.onPositionChanged(scrollY, commentViewHeight + 20, true)
        } else {
            fragment.bottomSheet?.onPositionChanged(scrollY, commentViewHeight + 20, false)
        }
    }
}
