/*
 * Supplies PLAY progress samples from an ExoPlayer to the SaveProvider tracking base class.
 */
package shortvideo

import com.google.android.exoplayer2.SimpleExoPlayer
import java.util.concurrent.TimeUnit
import dorvivio.phim.tv.shared.const_.PlayerAction
import dorvivio.phim.tv.shared.models.tracking.LogContentProgress
import app.tracking2.SaveProvider

class PlayerProgressProvider(
    private val player: SimpleExoPlayer
) : SaveProvider<LogContentProgress>() {

    override fun provide(): LogContentProgress? {
        // Returns null while an ad plays or the player is not playing, so no sample is taken then;
        // times are truncated to whole seconds, and the timestamp is in Unix seconds.
        return if (player.isPlayingAd || !player.isPlaying) {
            null
        } else {
            LogContentProgress(
                duration = TimeUnit.MILLISECONDS.toSeconds(player.duration),
                progress = TimeUnit.MILLISECONDS.toSeconds(player.currentPosition),
                action = PlayerAction.PLAY,
                timestamp = System.currentTimeMillis() / 1000
            )
        }
    }
}
