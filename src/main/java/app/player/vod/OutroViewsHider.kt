/*
 * Packages outro teardown as a callback: it sets the fragment's ad flag, hides four outro views,
 * then shows the player controller.
 */
package app.player.vod

import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import app.ui.hide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

// Hides the outro views and shows the player controller again.
class OutroViewsHider(private val fragment: VideoPlayerVodFragment) : () -> Unit {

    /**
     * A missing view makes its safe call skip just that step.
     */
    override fun invoke(): Unit = with(fragment) {
        // Set first and unconditionally, even when no outro view is found.
        isAdDisplayed = true
        (findCachedViewById(R.id.layout_outro) as MotionLayout?)?.hide()
        (findCachedViewById(R.id.tv_credits) as TextView?)?.hide()
        (findCachedViewById(R.id.ivFullScreenNextEpisode) as AppCompatImageView?)?.hide()
        (findCachedViewById(R.id.btn_back_next_episode) as ImageButton?)?.hide()
        (findCachedViewById(R.id.playerView) as CustomExoPlayerView?)?.showController()
    }
}
