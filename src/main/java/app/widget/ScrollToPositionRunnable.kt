package app.widget

import app.details.actions.LiveStreamPlayerFragment
import dorvivio.phim.tv.R

/**
 * Posted by LiveStreamPlayerFragment.updatePlayerOverlay once the controller turns [newState]:
 * after the next layout pass, the player view is laid out again so the overlay labels sit in place.
 */
class ScrollToPositionRunnable(
    private val fragment: LiveStreamPlayerFragment,
    private val newState: Int
) : Runnable {
    override fun run() {
        val playerView = fragment.findViewCached(R.id.vodPlayerView) ?: return
        playerView.requestLayout()
    }
}
