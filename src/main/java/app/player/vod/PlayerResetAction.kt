/*
 * Hides the ad views and shows the frRight container if it exists. It then calls
 * VideoPlayerVodFragment.showRightFragment with the fragment's collectProgress.
 */
package app.player.vod

import android.widget.FrameLayout
import app.ui.show
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class PlayerResetAction(private val fragment: VideoPlayerVodFragment) : () -> Unit {
    override fun invoke() {
        fragment.hideAdViews()
        fragment.viewModel
        (fragment.findCachedViewById(R.id.frRight) as FrameLayout?)?.show()
        VideoPlayerVodFragment.showRightFragment(fragment, fragment.collectProgress)
    }
}
