package app.details.actions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Waits for [duration] milliseconds, then plays the warning motion of [fragment].
 */
suspend fun CoroutineScope.collapseWarningTag(duration: Long, fragment: LiveStreamPlayerFragment) {
    // A zero or negative duration skips the wait and plays the motion at once.
    if (duration > 0) {
        delay(duration)
    }
    launch {
        fragment.playWarningMotion()
        cancel()
    }
}
