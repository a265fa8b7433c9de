/*
 * Waits an optional delay, then launches a child job that fades out the warning overlay and
 * resumes the player. That job hides the controller unless a fullscreen livestream tooltip is
 * present, updates the warning tag, and cancels its own scope.
 */
package app.details.actions

import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.const_.LivestreamMode
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import app.ui.fadeOut

class LiveStreamWarningCoroutine(
    private val delayMillis: Long,
    private val fragment: LiveStreamPlayerFragment,
) {
    suspend fun run(scope: CoroutineScope) {
        // A zero or negative delay skips waiting, so the overlay is hidden at once.
        if (delayMillis > 0) delay(delayMillis)
        scope.launch { HideControllerCoroutine(fragment, this).run() }
    }

    class HideControllerCoroutine(
        private val fragment: LiveStreamPlayerFragment,
        private val scope: CoroutineScope,
    ) {
        fun run() {
            (fragment.findViewCached(R.id.clWarningC18) as ConstraintLayout?)
                ?.let { it.fadeOut() }
            (fragment.findViewCached(R.id.vodPlayerView) as CustomExoPlayerView?)?.player?.playWhenReady = true

            val hasFullscreenTooltip = fragment.tooltips
                .any { it.type == LivestreamMode.LIVESTREAM_FULLSCREEN }
            if (!hasFullscreenTooltip) {
                (fragment.findViewCached(R.id.vodPlayerView) as CustomExoPlayerView?)?.hideController()
            }

            fragment.updateWarningTag()
            // This scope is the launched job's own, passed in from run, so cancelling ends only
            // that job after its single pass.
            scope.cancel()
        }
    }
}
