package app.player.vod

import android.widget.FrameLayout
import app.player.speed.PlayerSpeedFragment
import app.ui.show
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

// Hides the ad views and shows the speed panel on the right.
class RightPanelOpener(private val fragment: VideoPlayerVodFragment) : () -> Unit {

    override fun invoke(): Unit = with (fragment) {
        // Ad views are hidden first. The right container is then shown before the speed fragment
        // is placed.
        hideAdViews()
        (findCachedViewById(R.id.frRight) as FrameLayout?)?.show()
        showRightFragment(PlayerSpeedFragment())
    }
}
