/*
 * Waits delayMillis, with no wait when it is zero or negative, then launches
 * contentTrialPopupInnerCoroutine in the receiver scope.
 */
package dorvivio.phim.tv.ui.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun CoroutineScope.contentTrialPopupCoroutine(
    delayMillis: Long,
    fragment: VideoPlayerVodFragment,
) {
    if (delayMillis > 0L) {
        delay(delayMillis)
    }
    // A child launch, so cancelling the receiver scope also stops it.
    launch {
        contentTrialPopupInnerCoroutine(fragment)
    }
}
