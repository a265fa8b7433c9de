/*
 * Waits the given delay, skipping it when zero or negative, then starts a child coroutine that
 * applies the outro MotionLayout transition.
 */
package dorvivio.phim.tv.ui.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun AnimButtonDelay(scope: CoroutineScope, delayMillis: Long, fragment: VideoPlayerVodFragment, transitionDuration: Int, progress: Int) {
    if (delayMillis > 0L) {
        delay(delayMillis)
    }
    scope.launch {
        AnimButtonUpdate(this, fragment, transitionDuration, progress)
    }
}
