package app.details.actions

import com.google.android.exoplayer2.ui.TimeBar
import dorvivio.phim.tv.v2.DorviVioActivity

/**
 * Passes the final scrub position to the activity while it is cast playing.
 */
class PlayerScrubListener(val fragment: LiveStreamPlayerFragment) : TimeBar.OnScrubListener {
    override fun onScrubMove(timeBar: TimeBar, position: Long) {}
    override fun onScrubStart(timeBar: TimeBar, position: Long) {}
    /**
     * Only the stop position is forwarded, even for a canceled scrub. Moves and starts are
     * ignored.
     */
    override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
        // Does nothing once detached or under another activity.
        val activity = fragment.activity as? DorviVioActivity ?: return
        if (activity.isCastPlaying) {
            activity.seekTo(position)
        }
    }
}
