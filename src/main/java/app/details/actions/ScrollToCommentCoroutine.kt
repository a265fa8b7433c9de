/*
 * Launches a coroutine that can wait first, then smooth-scrolls the main scroll view to the
 * comment container, hides the comment divider and refreshes the bottom sheet.
 */
package app.details.actions

import android.view.View
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.details.VideoIntroFragment
import app.ui.hide

fun CoroutineScope.ScrollToCommentCoroutine(delayMillis: Long, fragment: VideoIntroFragment) {
    launch {
        // A zero or negative delay skips the wait.
        if (delayMillis > 0) delay(delayMillis)
        launch {
            val svMain = fragment.view?.findViewById<NestedScrollView>(R.id.svMain)
            // A missing scroll view skips only the scroll, so the divider and bottom sheet steps
            // still run. A missing comment container ends the whole inner job.
            svMain?.run {
                val commentContainer = fragment.view?.findViewById<FrameLayout>(R.id.comment_container)
                // Without the comment container there is nothing to scroll to: stop here
                if (commentContainer == null) {
                    cancel()
                    return@launch
                }
                val targetY = fragment.computeViewOffset(commentContainer)
                svMain.smoothScrollTo(0, targetY)
            }
            fragment.view?.findViewById<View>(R.id.dividerComment)?.run {
                this.hide()
            }
            fragment.bottomSheet?.onRefresh()
            cancel()
        }
    }
}
