/*
 * Keeps the two-tab TabLayout in step with the main scroll position. At the very top tab 0 is
 * selected. Further down, tab 1 is selected while the comment container is on screen, and tab 0
 * otherwise. selectTab selects the tab and restyles each tab's custom view through
 * fragment.updateTabStyle.
 */
package app.intro.actions

import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import com.google.android.material.tabs.TabLayout
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment

class ScrollListener(private val fragment: VideoIntroVersionBFragment) : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if (scrollY == 0) {
            selectTab(0)
        } else {
            // Select the comments tab while the comment container is visible
            val scrollBounds = Rect()
            fragment.view?.findViewById<NestedScrollView>(R.id.svMain)!!.getHitRect(scrollBounds)
            val commentContainer: View? = fragment.view?.findViewById<FrameLayout>(
                R.id.comment_container
            )

            // getLocalVisibleRect returns true if any part of the comment container is visible,
            // and writes that visible area into scrollBounds.
            if (commentContainer?.getLocalVisibleRect(scrollBounds)!!) {
                selectTab(1)
            } else {
                selectTab(0)
            }
        }
    }

    /**
     * Positions at or above maxTab are ignored, so with the default of 2 only tabs 0 and 1 can be
     * selected. Any exception from the tab work is printed and swallowed.
     */
    private fun selectTab(position: Int, maxTab: Int = 2) {
        if (position < maxTab) {
            try {
                val tabLayout = fragment.view?.findViewById<TabLayout?>(R.id.tlMain)
                tabLayout?.getTabAt(position)?.select()

                for (i in 0 until maxTab) {
                    val isSelected = i == position
                    tabLayout?.getTabAt(i)?.customView?.let { tabView ->
                        fragment.updateTabStyle(tabView, isSelected)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
