/*
 * Each run adds one to the fragment's shared played-duration counter, but only while playback is
 * playing and not buffering. It reports progress milestones at counts 6 and 30, and at 30 it also
 * reports completion of the first 30 seconds.
 */
package app.player.vod

import com.google.android.exoplayer2.Player
import java.util.TimerTask
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class PlaybackProgressTask(
    val fragment: VideoPlayerVodFragment,
) : TimerTask() {
    override fun run() {
        if (fragment.playerWrapper?.player?.playbackState != Player.STATE_BUFFERING && fragment.playerProps.isPlaying) {
            val seconds = fragment.totalPlayedDuration.incrementAndGet()
            when {
                // Exact equality fires each milestone once, because this task only increments the
                // counter.
                seconds == 6L -> {
                    fragment.trackVideoProgress("6s")
                }

                seconds == 30L -> {
                    fragment.trackVideoProgress("30s")
                    fragment.trackProgressCompletion("30s", "first_30s")
                }
            }
        }
    }
}
