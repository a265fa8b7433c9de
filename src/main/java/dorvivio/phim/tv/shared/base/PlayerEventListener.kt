/*
 * Translates ExoPlayer state callbacks into calls on the fragment's eventsEmitter, and then
 * refreshes the fragment's progress. Timeline changes report whether the current window is dynamic
 * through setMuted.
 */
package dorvivio.phim.tv.shared.base

import android.util.Log
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline

class PlayerEventListener(val fragment: BasePlayerFragment) : Player.EventListener {
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // A detached fragment is left untouched, and its progress is not updated either.
        if (!fragment.isAdded) return
        fragment.playerWrapper?.player?.let { player ->
            if (playWhenReady && playbackState == Player.STATE_READY) {
                fragment.eventsEmitter?.onStop()
            } else {
                fragment.eventsEmitter?.onPause()
            }
            // The branch reads the player's current state rather than the playbackState argument,
            // but the log prints the argument.
            when (player.playbackState) {
                Player.STATE_BUFFERING -> {
                    fragment.eventsEmitter?.setLoading(true)
                }
                Player.STATE_ENDED -> {
                    fragment.eventsEmitter?.onEnded()
                }
                Player.STATE_READY -> {
                    fragment.eventsEmitter?.onReady()
                }
                else -> {
                    Log.d("Unhandle", "PlayerEvent:${playbackState}")
                }
            }
        }
        // This runs even when playerWrapper or its player is null.
        fragment.updatePlayerProgress()
    }

    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
        // When there is no player, false is passed.
        fragment.eventsEmitter?.setMuted(fragment.playerWrapper?.player?.isCurrentWindowDynamic ?: false)
    }
}
