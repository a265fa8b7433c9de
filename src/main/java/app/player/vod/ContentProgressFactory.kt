/*
 * Snapshots the VOD fragment's player state into a LogContentProgress for the tracking save
 * provider. Duration and position are converted from milliseconds to whole seconds.
 */
package app.player.vod

import java.util.concurrent.TimeUnit
import app.tracking2.SaveProvider
import dorvivio.phim.tv.shared.const_.PlayerAction
import dorvivio.phim.tv.shared.models.tracking.LogContentProgress
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class ContentProgressFactory(
    private val fragment: VideoPlayerVodFragment
) : SaveProvider<LogContentProgress>() {
    
    override fun provide(): LogContentProgress? {
        val timeUnit = TimeUnit.MILLISECONDS

        // Returns null while an ad plays or while isPlaying is false, so only content playback is
        // saved. For example, position 90500 ms becomes 90 s, and the timestamp is epoch seconds.
        return if (!fragment.playerProps.isPlayingAd && fragment.playerProps.isPlaying) {
            LogContentProgress(
                timeUnit.toSeconds(fragment.playerProps.duration),
                timeUnit.toSeconds(fragment.playerProps.position),
                PlayerAction.PLAY,
                System.currentTimeMillis() / 1000
            )
        } else {
            null
        }
    }
}
