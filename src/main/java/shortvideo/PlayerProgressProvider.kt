package shortvideo

import com.google.android.exoplayer2.SimpleExoPlayer
import java.util.concurrent.TimeUnit
import dorvivio.phim.tv.shared.const_.PlayerAction
import dorvivio.phim.tv.shared.models.tracking.LogContentProgress
import app.tracking2.SaveProvider

class PlayerProgressProvider(
    private val player: SimpleExoPlayer
) : SaveProvider() {

    /**
     * Returns null during ads or while paused, so no sample is saved for those moments.
     */
    override fun provide(): LogContentProgress? {
        return if (player.isPlayingAd || !player.isPlaying) {
            null
        } else {
            // Times are truncated to whole seconds. For example, 125_400 ms becomes 125, and
            // createdAt is epoch milliseconds divided by 1000.
            LogContentProgress(
                totalDuration = TimeUnit.MILLISECONDS.toSeconds(player.duration),
                startTime = TimeUnit.MILLISECONDS.toSeconds(player.currentPosition),
                logAction = PlayerAction.PLAY,
                createdAt = System.currentTimeMillis() / 1000
            )
        }
    }
}
