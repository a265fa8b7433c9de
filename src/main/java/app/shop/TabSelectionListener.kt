package app.shop

import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import com.google.android.material.tabs.TabLayout
import dorvivio.phim.tv.R
import dorvivio.phim.tv.features.vieshop.VieShopDetailFragment
import app.ui.hide
import app.ui.hideKeyboard
import app.ui.show

/**
 * Every callback first recolors the tab it receives. A null tab skips the recoloring but still
 * takes the else branch.
 */
internal class TabSelectionListener(private val fragment: VieShopDetailFragment) :
    TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            VieShopDetailFragment.updateTabColors(fragment, it)
        }

        // If the position is 1 and frComment exists, variant 0 runs on the UI thread and the divider is
        // hidden. Otherwise the keyboard is hidden and variant 1 runs 150 ms later.
        if (tab != null && tab.position == 1) {
            val frComment = fragment.findViewCached(R.id.frComment) as FrameLayout?
            if (frComment != null) {
                (fragment.requireActivity()).runOnUiThread(
                    VieShopDetailRunnable(
                        fragment,
                        0
                    )
                )
                frComment.findViewById<View>(R.id.dividerComment).hide()
            }
        } else {
            fragment.requireActivity().hideKeyboard()
            // The no-argument Handler posts to the calling thread's Looper, so the delayed
            // runnable runs on that thread.
            val mainHandler = Handler()
            mainHandler.postDelayed(
                VieShopDetailRunnable(
                    fragment,
                    1
                ), 150
            )
        }
    }


    /**
     * Same shape as onTabSelected(), using runnable variants 2 and 3.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {

        tab?.let {
            VieShopDetailFragment.updateTabColors(fragment, it)
        }

        if (tab != null && tab.position == 1) {
            val frComment = fragment.findViewCached(R.id.frComment) as FrameLayout?
            if (frComment != null) {
                (fragment.requireActivity()).runOnUiThread(
                    VieShopDetailRunnable(
                        fragment,
                        2
                    )
                )
                frComment.findViewById<View>(R.id.dividerComment).hide()
            }
        } else {
            fragment.requireActivity().hideKeyboard()
            val mainHandler = Handler()
            mainHandler.postDelayed(
                VieShopDetailRunnable(
                    fragment,
                    3
                ), 150
            )
        }
    }

    /**
     * The check here is position 1, as in onTabSelected(). It runs variant 4 and hides the divider.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {
        tab?.let {
            VieShopDetailFragment.updateTabColors(fragment, it)
        }

        if (tab != null && tab.position == 1) {
            val frComment = fragment.findViewCached(R.id.frComment) as FrameLayout?
            if (frComment != null) {
                (fragment.requireActivity()).runOnUiThread(
                    VieShopDetailRunnable(
                        fragment,
                        4
                    )
                )
                frComment.findViewById<View>(R.id.dividerComment).hide()
            }
        } else {
            // For any other tab, or a null tab, the divider is shown again and svMain scrolls back to (0,
            // 0).
            val frComment = fragment.findViewCached(R.id.frComment) as FrameLayout?
            if (frComment != null) {
                frComment.findViewById<View>(R.id.dividerComment).show()
            }
            val svMain = fragment.findViewCached(R.id.svMain) as NestedScrollView?
            svMain?.smoothScrollTo(0, 0)
        }
    }
}
