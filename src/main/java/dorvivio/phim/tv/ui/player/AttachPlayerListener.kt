/*
 * Schedules the start constraint set with zero delay, attaches a PlayerStateListener to the cached
 * player view's player if one exists, then cancels the scope.
 */
package dorvivio.phim.tv.ui.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView

class AttachPlayerListener(private val fragment: VideoPlayerVodFragment) {
    suspend operator fun invoke(scope: CoroutineScope) {
        fragment.scheduleAction(R.id.constraintSetStart, 0)
        val playerView = fragment.findViewCached(R.id.playerView) as CustomExoPlayerView?
        playerView?.player?.addListener(PlayerStateListener(fragment))
        // Cancels the scope passed in, not just this call, once setup is done.
        scope.cancel()
    }
}
