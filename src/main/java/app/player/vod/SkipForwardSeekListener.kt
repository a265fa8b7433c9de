/*
 * Seek target for the skip-forward button. It moves the local player by a relative offset, keeps
 * it playing and passes the same offset to the cast session while casting.
 */
package app.player.vod

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import ui.widget.SeekTarget
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.SeekForwardButton
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment
import dorvivio.phim.tv.v2.DorviVioActivity

class SkipForwardSeekListener(
    private val fragment: VideoPlayerVodFragment
) : SeekTarget {

    override fun seekTo(position: Long) {
        // position is an offset, not an absolute time: at 60000 ms an offset of 10000 yields
        // 70000.
        val newPosition = fragment.playerProps.position + position
        fragment.hideAdViews()
        fragment.seekTo(newPosition)

        (fragment.findCachedViewById(R.id.playerView) as CustomExoPlayerView?)?.player?.playWhenReady =
            true

        // A missing player view yields null, which is not false, so only a hidden controller makes
        // the skip button and play icon invisible.
        val isControllerHidden =
            (fragment.findCachedViewById(R.id.playerView) as CustomExoPlayerView?)
                ?.isControllerVisible == false
        if (isControllerHidden) {
            (fragment.findCachedViewById(R.id.ibSkipForward) as SeekForwardButton?)?.visibility =
                View.INVISIBLE
            (fragment.findCachedViewById(R.id.playIcon) as AppCompatImageView?)?.visibility =
                View.INVISIBLE
        }

        (fragment.activity as? DorviVioActivity)
            ?.takeIf { it.isCastPlaying }
            ?.seekForward(position)
    }
}
