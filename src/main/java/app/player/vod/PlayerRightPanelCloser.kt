package app.player.vod

import android.widget.FrameLayout
import app.ui.show
import quanodor.QuanoDorFragment
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

// Hides the ad views and shows the quality panel on the right.
class PlayerRightPanelCloser(private val fragment: VideoPlayerVodFragment) : () -> Unit {

    override fun invoke(): Unit = with(fragment) {
        // Ad views are hidden first. The right container is then shown before the quality fragment
        // is placed.
        hideAdViews()
        (findCachedViewById(R.id.frRight) as FrameLayout?)?.show()
        showRightFragment(QuanoDorFragment())
    }
}
