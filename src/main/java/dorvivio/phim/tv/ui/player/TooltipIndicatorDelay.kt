/*
 * Waits the given delay when it is positive, then launches a child coroutine that shows or hides
 * the tooltip bar according to visible.
 */
package dorvivio.phim.tv.ui.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun TooltipIndicatorDelay(scope: CoroutineScope, delayMillis: Long, fragment: VideoPlayerVodFragment, visible: Boolean) {
    if (delayMillis > 0L) {
        delay(delayMillis)
    }
    scope.launch {
        TooltipIndicatorUpdate(this, fragment, visible)
    }
}
