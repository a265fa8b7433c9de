/*
 * Keeps the two-tab header of the product detail page in step with scrolling. At the top, or
 * whenever the comment section is off screen, tab 0 is styled as highlighted and selected; while
 * the comment section is visible, tab 1 is. Every view lookup goes through the fragment's
 * findViewCached, and each style change sets colours on both the tvTabTitle and tvCommentCount
 * text views of a tab's custom view. A tab with no custom view or missing text views is skipped
 * through the safe calls.
 */
package app.shop

import android.graphics.Rect
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.google.android.material.tabs.TabLayout
import dorvivio.phim.tv.R
import dorvivio.phim.tv.features.vieshop.VieShopDetailFragment
import androidx.core.content.res.ResourcesCompat

internal class ScrollTabColorListener(private val fragment: VieShopDetailFragment) :
    NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // At scroll position zero the page is at its top, so the first tab is restored without
        // checking the comment section.
        if (scrollY == 0) {
            this.resetTabColors()
        } else {
            // getLocalVisibleRect below writes the comment frame's visible part into this same
            // rect and returns whether any part is on screen.
            val scrollBounds = Rect()
            (fragment.findViewCached(R.id.svMain) as NestedScrollView)
                .getHitRect(scrollBounds)
            val frComment = fragment.findViewCached(R.id.frComment) as FrameLayout?

            val frHitState = frComment?.getLocalVisibleRect(scrollBounds)
            // The comment section is on screen: highlight the comment tab
            if (frHitState!!) {
                (fragment.findViewCached(R.id.tlMain) as TabLayout?)
                    ?.getTabAt(1)?.customView?.findViewById<TextView>(R.id.tvTabTitle)
                    ?.setTextColor(ResourcesCompat.getColor(fragment.resources, R.color.white, null))
                (fragment.findViewCached(R.id.tlMain) as TabLayout?)
                    ?.getTabAt(1)?.customView?.findViewById<TextView>(R.id.tvCommentCount)
                    ?.setTextColor(ResourcesCompat.getColor(fragment.resources, R.color.white_70, null))
                (fragment.findViewCached(R.id.tlMain) as TabLayout?)
                    ?.getTabAt(0)?.customView?.findViewById<TextView>(R.id.tvTabTitle)
                    ?.setTextColor(ResourcesCompat.getColor(fragment.resources, R.color.tab_title_not_select, null))
                (fragment.findViewCached(R.id.tlMain) as TabLayout?)
                    ?.getTabAt(0)?.customView?.findViewById<TextView>(R.id.tvCommentCount)
                    ?.setTextColor(ResourcesCompat.getColor(fragment.resources, R.color.gray_80, null))
                (fragment.findViewCached(R.id.tlMain) as TabLayout?)
                    ?.getTabAt(1)?.select()
            } else {
                this.resetTabColors()
            }
        }
    }

    /**
     * Styles tab 0 as highlighted with white and white_70, and tab 1 as unselected with
     * tab_title_not_select and gray_80, then selects tab 0. Calling select() lets the TabLayout
     * notify its tab listeners.
     */
    fun resetTabColors() {
        (fragment.findViewCached(R.id.tlMain) as TabLayout?)
            ?.getTabAt(0)?.customView?.findViewById<TextView>(R.id.tvTabTitle)
            ?.setTextColor(ResourcesCompat.getColor(fragment.resources, R.color.white, null))
        (fragment.findViewCached(R.id.tlMain) as TabLayout?)
            ?.getTabAt(0)?.customView?.findViewById<TextView>(R.id.tvCommentCount)
            ?.setTextColor(ResourcesCompat.getColor(fragment.resources, R.color.white_70, null))
        (fragment.findViewCached(R.id.tlMain) as TabLayout?)
            ?.getTabAt(1)?.customView?.findViewById<TextView>(R.id.tvTabTitle)
            ?.setTextColor(ResourcesCompat.getColor(fragment.resources, R.color.tab_title_not_select, null))
        (fragment.findViewCached(R.id.tlMain) as TabLayout?)
            ?.getTabAt(1)?.customView?.findViewById<TextView>(R.id.tvCommentCount)
            ?.setTextColor(ResourcesCompat.getColor(fragment.resources, R.color.gray_80, null))
        (fragment.findViewCached(R.id.tlMain) as TabLayout?)
            ?.getTabAt(0)?.select()
    }
}
