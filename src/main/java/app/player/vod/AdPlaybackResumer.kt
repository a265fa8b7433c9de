package app.player.vod

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

// Waits for the given delay, then resumes the paused player unless the user paused it.
fun CoroutineScope.adPlaybackResumer(
    delay: Long,
    fragment: VideoPlayerVodFragment,
    isPlayerPausedByUser: Boolean
) = launch {
    if (delay > 0L) {
        delay(delay)
    }
    launch {
        // Nothing resumes unless the fragment is resumed and not paused at the moment the delay
        // ends.
        if (fragment.isResumed && !fragment.isPaused) {
            val customExoPlayerView =
                fragment.findCachedViewById(R.id.playerView) as CustomExoPlayerView?
            //check playWhenReady instead of isPlaying here!
            val isPlaying = customExoPlayerView?.player?.playWhenReady == true
            // A user-initiated pause is respected, so playback never restarts over it.
            if (!isPlaying && !isPlayerPausedByUser) {
                (fragment.findCachedViewById(R.id.playerView) as CustomExoPlayerView?)
                    ?.player?.playWhenReady = true
            }
        }
        // This ends only the inner child, whether or not playback was resumed.
        cancel()
    }
}
