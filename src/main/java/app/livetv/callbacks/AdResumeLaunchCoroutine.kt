/*
 * After an optional delay, this sets the fragment's player to play when ready, but only while the
 * fragment is resumed and its playback is not marked paused.
 */
package app.livetv.callbacks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView

suspend fun adResumeLaunchCoroutine(
    backgroundCoroutineScope: CoroutineScope,
    disableAdsDurationMs: Long,
    thisFragment: LiveTvPlayerFragment
) {
    if (disableAdsDurationMs > 0L) {
        delay(disableAdsDurationMs)
    }
    backgroundCoroutineScope.launch {
        // Both checks run after the delay, so a fragment that was paused or stopped being resumed
        // in the meantime is not restarted.
        if (thisFragment.isResumed && !thisFragment.isPlaybackPaused()) {
            val isPlayWhenReady = thisFragment.view
                ?.findViewById<CustomExoPlayerView>(R.id.vodPlayerView)?.player?.playWhenReady
                ?: false
            if (!isPlayWhenReady) {
                thisFragment.view
                    ?.findViewById<CustomExoPlayerView>(R.id.vodPlayerView)?.player?.playWhenReady =
                    true
            }
        }
        cancel()
    }
}
