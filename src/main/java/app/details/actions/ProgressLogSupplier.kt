package app.details.actions

import app.tracking2.SaveProvider
import java.util.concurrent.TimeUnit
import dorvivio.phim.tv.shared.const_.PlayerAction
import dorvivio.phim.tv.shared.models.tracking.LogContentProgress

/** Supplies the current playback progress event from the
 *  [LiveStreamPlayerFragment] state, or null while an ad plays or playback is stopped. */
class ProgressLogSupplier(
    val fragment: LiveStreamPlayerFragment
) : SaveProvider<LogContentProgress>() {
    override fun provide(): LogContentProgress? {
        val timeUnit = TimeUnit.MILLISECONDS
        // Both times are truncated from milliseconds to seconds, e.g. 90500 ms becomes 90; the
        // timestamp is epoch seconds.
        return if (!fragment.playerProps.isPlayingAd && fragment.playerProps.isPlaying) {
            LogContentProgress(
                timeUnit.toSeconds(fragment.playerProps.duration),
                timeUnit.toSeconds(fragment.playerProps.position),
                PlayerAction.PLAY,
                System.currentTimeMillis() / 1000
            )
        } else null
    }
}
