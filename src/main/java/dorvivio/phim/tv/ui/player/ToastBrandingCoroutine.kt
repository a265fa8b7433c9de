/*
 * Waits delayMillis, with no wait when it is not positive, then launches
 * brandAnimateInnerCoroutine as a child of the receiver scope.
 */
package dorvivio.phim.tv.ui.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun CoroutineScope.toastBrandingCoroutine(
    delayMillis: Long,
    fragment: VideoPlayerVodFragment,
) {
    if (delayMillis > 0L) {
        delay(delayMillis)
    }
    launch {
        brandAnimateInnerCoroutine(fragment)
    }
}
