/*
 * Waits delayMillis if it is positive, then launches a child coroutine in the given scope. That
 * child calls beginWarningGone on the fragment, waits 250 ms and calls endWarningGone with the
 * same view, so the two calls always run in that order and 250 ms apart.
 */
package shortvideo

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment

final class DelayedWarningCoroutine(
    private val delayMillis: Long,
    private val fragment: ShortVideoPlayerFragment,
    private val view: View
) {
    final class DelayedScrollCoroutine(
        private val fragment: ShortVideoPlayerFragment,
        private val view: View
    ) {

        suspend fun run(scope: CoroutineScope) {
            fragment.beginWarningGone(view)
            delay(250L)
            fragment.endWarningGone(view)
            // The scope passed in from the launch below is the child's own scope, so this ends
            // only that child coroutine and anything it started.
            scope.cancel()
        }
    }

    suspend fun run(scope: CoroutineScope) {
        if (delayMillis > 0L) {
            delay(delayMillis)
        }
        scope.launch {
            DelayedScrollCoroutine(fragment, view).run(this)
        }
    }
}
