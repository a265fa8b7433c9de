/*
 * Reacts to tab changes on the intro screen. Every callback first hands the tab to
 * fragment.onTabSelected, including on unselect. Tab 1 loads comment ads. Other tabs hide the
 * keyboard and reset svMain: selection scrolls to the top after 200 ms in a coroutine, reselection
 * posts ActionRunnable after 150 ms, and unselection scrolls at once.
 */
package app.details.actions

import android.os.Handler
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import app.dispatch6.ActionRunnable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.details.VideoIntroFragment
import app.ui.hideKeyboard
import app.ui.show

class VideoIntroTabListener(
    private val fragment: VideoIntroFragment,
) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let { fragment.onTabSelected(it) }
        if (tab?.position == 1) {
            fragment.loadCommentAds()
        } else {
            fragment.requireActivity().hideKeyboard()
            fragment.lifecycleScope.launch(
                context = Dispatchers.Main,
            ) {
                // With 200 the main-thread coroutine suspends for 200 ms without blocking the UI;
                // takeIf would skip a non-positive delay.
                200L.takeIf { it > 0 }?.let { delay(it) }
                launch {
                    (fragment.findCachedViewById(R.id.comment_container) as FrameLayout?)?.let {
                        fragment.findCachedViewById(R.id.dividerComment)?.let { it.show() }
                    }
                    (fragment.findCachedViewById(R.id.svMain) as NestedScrollView?)?.post(
                        ScrollToTopRunnable(fragment),
                    )
                    // This cancels only the inner coroutine once the scroll is posted; the posted
                    // runnable still runs.
                    cancel()
                }
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        tab?.let { fragment.onTabSelected(it) }
        if (tab?.position == 1) {
            fragment.loadCommentAds()
        } else {
            fragment.requireActivity().hideKeyboard()
            // Handler() without a looper binds to the calling thread's looper, here the main
            // thread running the tab callback.
            Handler().postDelayed(
                ActionRunnable(fragment),
                150L,
            )
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.let { fragment.onTabSelected(it) }
        // Losing tab 0 means another tab is being chosen, so comment ads load here as well as in
        // onTabSelected.
        if (tab?.position == 0) {
            fragment.loadCommentAds()
        } else {
            (fragment.findCachedViewById(R.id.comment_container) as FrameLayout?)?.let {
                fragment.findCachedViewById(R.id.dividerComment)?.let { it.show() }
            }
            (fragment.findCachedViewById(R.id.svMain) as NestedScrollView?)?.scrollTo(0, 0)
        }
    }

    class ScrollToTopRunnable(
        private val fragment: VideoIntroFragment,
    ) : Runnable {
        override fun run() {
            (fragment.findCachedViewById(R.id.svMain) as NestedScrollView?)?.scrollTo(0, 0)
        }
    }
}
