/*
 * Packages two fragment view changes as a no-argument callback for any () -> Unit slot.
 */
package app.player.vod

import android.widget.RelativeLayout
import app.ui.hide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

// Hides the intro layout and the player controller.
class IntroLayoutHider(private val fragment: VideoPlayerVodFragment) : () -> Unit {

    /**
     * Each view may be missing; the safe calls then skip that step.
     */
    override fun invoke(): Unit = with(fragment) {
        (findCachedViewById(R.id.intro_layout) as RelativeLayout?)?.hide()
        (findCachedViewById(R.id.playerView) as CustomExoPlayerView?)?.hideController()
    }
}
