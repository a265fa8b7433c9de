/*
 * Turns touches on the story screen into pause, resume and tap navigation. A press pauses
 * progress_stories and a lift resumes it. A lift within 20 pixels of the press point on both axes
 * counts as a tap. A tap in the right three-sevenths of the window width moves vp_stories forward
 * and any other tap moves back, both limited to the storyIds range and done without animation.
 */
package app.dratero

import android.os.Build
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import androidx.viewpager2.widget.ViewPager2
import dorvivio.phim.tv.R
import dorvivio.phim.tv.features.year_wrapped.StoriesProgressView
import dorvivio.phim.tv.features.year_wrapped.DrateRoFragment

class StoryTouchListener(
    private val fragment: DrateRoFragment,
    private val storyIds: List<Int>
) : View.OnTouchListener {

    /**
     * These record the press position so the lift can be compared against it.
     */
    private var downX = 0f
    private var downY = 0f

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                fragment.view?.findViewById<StoriesProgressView>(R.id.progress_stories)?.pause()
            }
            MotionEvent.ACTION_UP -> {
                fragment.view?.findViewById<StoriesProgressView>(R.id.progress_stories)?.resume()

                // For example, a press at (100, 100) and a lift at (115, 90) is a tap, but a lift
                // at (125, 100) is not.
                if (downX - 20 <= event.x && event.x <= downX + 20
                    && downY - 20 <= event.y && event.y <= downY + 20
                ) {
                    val screenWidth: Int
                    // Drops the fractional part of the touch x before the side test.
                    val x = event.x.toInt().toFloat()
                    // On API 30+ the width is the window bounds minus the left and right
                    // system-bar insets; older versions use the display's widthPixels.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        val windowMetrics = fragment.requireActivity().windowManager.currentWindowMetrics
                        val insets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(
                            WindowInsets.Type.systemBars()
                        )
                        screenWidth = windowMetrics.bounds.width() - (insets.left + insets.right)
                    } else {
                        val displayMetrics = DisplayMetrics()
                        fragment.requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
                        screenWidth = displayMetrics.widthPixels
                    }
                    // on right side
                    if (x > (screenWidth * 4 / 7f)) {
                        // On the last story a right-side tap does nothing.
                        if (fragment.currentPage < storyIds.size - 1) {
                            fragment.requireView().findViewById<ViewPager2>(R.id.vp_stories)
                                .setCurrentItem(fragment.currentPage + 1, false)
                        }
                    } else {
                        // on left side
                        if (fragment.currentPage > 0) {
                            fragment.requireView().findViewById<ViewPager2>(R.id.vp_stories)
                                .setCurrentItem(fragment.currentPage - 1, false)
                        }
                    }

                    // Only taps are consumed; every other event returns false.
                    return true
                }
            }
        }
        return false
    }
}
