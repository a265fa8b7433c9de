/*
 * Waits for the given duration, then launches a coroutine in the given scope that stops the
 * fragment's player from playing when ready, if the view and player exist.
 */
package app.livetv.callbacks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView

suspend fun adPauseLaunchCoroutine(
    backgroundCoroutineScope: CoroutineScope,
    adPauseDurationMs: Long,
    thisFragment: LiveTvPlayerFragment
) {
    // A zero or negative duration skips the wait.
    if (adPauseDurationMs > 0L) delay(adPauseDurationMs);
    backgroundCoroutineScope.launch {
        thisFragment.view?.findViewById<CustomExoPlayerView>(R.id.vodPlayerView)?.player?.playWhenReady =
            false
        cancel()
    }
}
