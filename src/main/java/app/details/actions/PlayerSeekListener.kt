/*
 * Applies a relative seek from the seek buttons of a live stream player. It adds the offset to the
 * current position and seeks the local player, then updates the controller views, and also passes
 * the same offset to the activity's cast session when casting is playing.
 */
package app.details.actions

import android.view.View
import ui.widget.SeekListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.SeekBackwardButton
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.v2.DorviVioActivity

class PlayerSeekListener(private val playerFragment: LiveStreamPlayerFragment) : SeekListener {
    override fun seekTo(positionChange: Long) {
        // For example, position 30000 with change -10000 gives a target of 20000.
        val newPosition: Long = playerFragment.playerProps.position + positionChange
        playerFragment.seekTo(newPosition)

        // With the controller hidden, only the skip-backward button is made invisible; otherwise
        // the controller is reconfigured.
        if (!(playerFragment.findViewCached(R.id.vodPlayerView) as CustomExoPlayerView).isControllerVisible()) {
            if (playerFragment.findViewCached(R.id.ibSkipBackward) != null) {
                (playerFragment.findViewCached(R.id.ibSkipBackward) as? SeekBackwardButton)?.visibility = View.INVISIBLE
            }
        } else {
            playerFragment.configureController()
        }

        if (playerFragment.activity is DorviVioActivity) {
            (playerFragment.activity as DorviVioActivity).also {
                if (it.isCastPlaying) {
                    // The cast session gets the relative offset, not the absolute target.
                    it.seekForward(positionChange)
                }
            }
        }
    }
}
