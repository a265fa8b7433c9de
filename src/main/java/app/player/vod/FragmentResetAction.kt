/*
 * Resets the fragment's ad and brand state, tears down the next-episode timer and hides the
 * optional widget.
 */
package app.player.vod

import androidx.constraintlayout.widget.ConstraintLayout
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment
import app.ui.hide

class FragmentResetAction(private val fragment: VideoPlayerVodFragment) : () -> Unit {
    override fun invoke() {
        // Ads are released before the brand layout is updated.
        VideoPlayerVodFragment.releaseAdsAndResume(fragment)
        VideoPlayerVodFragment.updateBrandItemLayout(fragment)
        val timer = fragment.nextEpisodeTimer
        if (timer != null) {
            timer.onDestroy()
        }
        // The reference is cleared even when no timer existed.
        fragment.nextEpisodeTimer = null
        fragment.viewModel.indexingBarTag.isVisibleShoppingWidget = false
        // Hides clOptionalWidget only when the fragment still has a view.
        if (!fragment.viewModel.indexingBarTag.isVisibleShoppingWidget) {
            fragment.view
                ?.findViewById<ConstraintLayout>(R.id.clOptionalWidget)
                ?.let { it.hide() }
        }
    }
}
