/*
 * Shows the comment panel only while the pager sits on page index 1, and hides both the panel and
 * the soft keyboard on any other page. onPageScrolled and onPageSelected run the same logic, so
 * the panel follows drag progress as well as settled selections.
 */
package app.details.actions

import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment
import app.ui.hide
import app.ui.hideKeyboard
import app.ui.show

/**
 * ViewPager 页面切换
 */
class LiveStreamPageChangeListener(
    private val fragment: LiveStreamDetailFragment,
) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int,
    ) {
        if (position == 1) {
            // Comments appear only when playback is not paused and isVipRequired is exactly false;
            // a null LiveData value fails this check, so the panel is neither shown nor hidden.
            if (!fragment.viewModel.isPaused && fragment.viewModel.isVipRequired.value == false) {
                (fragment.findViewCached(R.id.lnCommentDetail) as LinearLayout?)?.let { it.show() }
                fragment.updateCommentVisibility()
            }
        } else {
            fragment.requireActivity().hideKeyboard()
            (fragment.findViewCached(R.id.lnCommentDetail) as LinearLayout?)?.let { it.hide() }
        }
    }

    override fun onPageSelected(position: Int) {
        if (position == 1) {
            if (!fragment.viewModel.isPaused && fragment.viewModel.isVipRequired.value == false) {
                (fragment.findViewCached(R.id.lnCommentDetail) as LinearLayout?)?.let { it.show() }
                fragment.updateCommentVisibility()
            }
        } else {
            fragment.requireActivity().hideKeyboard()
            (fragment.findViewCached(R.id.lnCommentDetail) as LinearLayout?)?.let { it.hide() }
        }
    }
}
