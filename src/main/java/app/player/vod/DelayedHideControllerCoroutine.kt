/*
 * Suspending helper that waits, then hides the fragment's player controller from a child
 * coroutine.
 */
package app.player.vod

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

suspend fun CoroutineScope.DelayedHideControllerCoroutine(
    delay: Long,
    fragment: VideoPlayerVodFragment
) {
    // A zero or negative delay skips waiting.
    if (delay > 0) kotlinx.coroutines.delay(delay)
    launch {
        // Does nothing if the fragment has no view or playerView is absent.
        fragment.view?.findViewById<CustomExoPlayerView>(R.id.playerView)
            ?.hideController()
        cancel(null)
    }
}
