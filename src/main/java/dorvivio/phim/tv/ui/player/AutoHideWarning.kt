/*
 * Waits the given delay, skipped when zero or negative, then hides the warning tag in a child
 * coroutine of the given scope.
 */
package dorvivio.phim.tv.ui.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AutoHideWarning(private val delayMs: Long, private val fragment: VideoPlayerVodFragment) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (delayMs > 0) delay(delayMs)
        scope.launch { HideWarningTagAction(fragment).invoke(this) }
    }
}
