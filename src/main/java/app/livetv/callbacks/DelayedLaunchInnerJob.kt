/*
 * Starts playback of the player props' video URL, refreshes progress, then cancels the given
 * scope. DelayedLaunchJob passes in the scope of the coroutine it launched, so that coroutine ends
 * itself.
 */
package app.livetv.callbacks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal class DelayedLaunchInnerJob(
    private val scope: CoroutineScope,
    private val fragment: LiveTvPlayerFragment
) {
    fun run() {
        val videoUrl = fragment.playerProps.videoUrl()
        fragment.startPlayback(videoUrl)
        fragment.refreshProgress()
        scope.cancel()
    }
}
