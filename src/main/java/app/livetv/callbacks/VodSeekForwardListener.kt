/*
 * Seeks the local player by the given amount, hides the skip-forward button unless the player
 * controller is showing, and also sends the seek to the cast session through the host activity.
 */
package app.livetv.callbacks

import android.view.View
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.SeekForwardButton
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.v2.DorviVioActivity
import ui.widget.SeekTarget

internal class VodSeekForwardListener(private val fragment: LiveTvPlayerFragment) : SeekTarget {
    override fun seekTo(position: Long) {
        // The position value is passed to seekBy, so it acts as an offset from the current point.
        fragment.seekBy(position)

        (fragment.view?.findViewById<View>(R.id.vodPlayerView) as CustomExoPlayerView?).let {
            // A missing player view is treated like a hidden controller, so the button is hidden
            // in that case too.
            if (it == null || !it.isControllerVisible) {
                (fragment.view?.findViewById<View>(R.id.ibSkipForward) as SeekForwardButton?)?.visibility =
                    View.INVISIBLE
            }
        }

        (fragment.activity as? DorviVioActivity)
            .run {
                // Cast seeking happens only while a DorviVioActivity host is casting. The local
                // seekBy above runs regardless.
                if (this != null && isCastPlaying()) {
                    seekForward(position)
                }
            }

    }
}
