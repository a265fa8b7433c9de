/*
 * Translates ExoPlayer player callbacks into string event names for one callback. The exception
 * argument is set only for player/error and is null for every other event. Each override first
 * calls the interface's default method.
 */
package shortvideo

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player

class PlayerEventForwarder(
    private val onEvent: (String, ExoPlaybackException?) -> Unit
) : Player.EventListener {

    /**
     * Each change of isPlaying emits exactly one event, either play or pause.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super.onIsPlayingChanged(isPlaying)
        if (isPlaying) {
            onEvent("player/play", null)
        } else {
            onEvent("player/pause", null)
        }
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        super.onPlayerError(error)
        onEvent("player/error", error)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        super.onPlayerStateChanged(playWhenReady, playbackState)
        // Only ENDED, BUFFERING and READY emit events, and IDLE is ignored; playWhenReady is not
        // consulted, so READY sends load_completed whether playback is paused or running.
        when (playbackState) {
            Player.STATE_ENDED -> onEvent("player/end", null)
            Player.STATE_BUFFERING -> onEvent("player/buffering", null)
            Player.STATE_READY -> onEvent("player/load_completed", null)
            else -> {
            }
        }
    }

    override fun onSeekProcessed() {
        super.onSeekProcessed()
        onEvent("player/seek_processed", null)
    }
}
