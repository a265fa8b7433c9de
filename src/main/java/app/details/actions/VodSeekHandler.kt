/*
 * Seeks the player by an offset from its current position, then refreshes the on-screen controls.
 * The same seek is passed to the cast session when the activity is casting.
 */
package app.details.actions

import android.view.View
import ui.widget.SeekTarget
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.SeekForwardButton
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.v2.DorviVioActivity

class VodSeekHandler(private val fragment: LiveStreamPlayerFragment): SeekTarget {
    override fun seekTo(pos: Long) {
        fragment.seekTo(fragment.playerProps.position + pos)
        val playerView = fragment.findViewCached(R.id.vodPlayerView) as CustomExoPlayerView?
        if (playerView?.isControllerVisible == true) {
            fragment.configureController()
        } else {
            (fragment.findViewCached(R.id.ibSkipForward) as SeekForwardButton?)?.visibility = View.INVISIBLE
        }
        (fragment.activity as? DorviVioActivity)?.also {
            if (it.isCastPlaying) {
                it.seekForward(pos)
            }
        }
    }
}
