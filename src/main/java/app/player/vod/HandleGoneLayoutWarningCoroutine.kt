/*
 * Waits delayMillis, or not at all when it is zero or negative, then launches
 * WarningC18DelayedCoroutine in the given scope, passing it the launched job's own scope.
 */
package app.player.vod

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class HandleGoneLayoutWarningCoroutine(
    private val delayMillis: Long,
    private val fragment: VideoPlayerVodFragment
) {
    suspend fun invokeSuspend(scope: CoroutineScope) {
        if (delayMillis > 0) delay(delayMillis)
        scope.launch {
            WarningC18DelayedCoroutine(fragment).invokeSuspend(this)
        }
    }
}
