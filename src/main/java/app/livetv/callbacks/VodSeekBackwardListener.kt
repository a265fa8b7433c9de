package app.livetv.callbacks

import android.view.View
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.SeekBackwardButton
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.v2.DorviVioActivity
import ui.widget.SeekListener

internal class VodSeekBackwardListener(private val fragment: LiveTvPlayerFragment) : SeekListener {

    override fun seekTo(position: Long) {
        fragment.seekBy(position)

        (fragment.view?.findViewById<View>(R.id.vodPlayerView) as CustomExoPlayerView?).let {
            // The skip button is hidden unless the controller is showing. A missing player view
            // also hides it.
            if (it == null || !it.isControllerVisible) {
                (fragment.view?.findViewById<View>(R.id.ibSkipBackward) as SeekBackwardButton?)?.visibility =
                    View.INVISIBLE
            }
        }

        (fragment.activity as? DorviVioActivity)
            .run {
                // The call reaches the cast session only while a DorviVioActivity host is casting.
                // The local seekBy runs first in every case.
                if (this != null && isCastPlaying()) {
                    seekForward(position)
                }
            }

    }
}
