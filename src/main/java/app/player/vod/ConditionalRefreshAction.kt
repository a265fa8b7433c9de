package app.player.vod

import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

/**
 * Runs the fragment's back-press handling only when it is not in landscape and isProfileB reports
 * true.
 */
class ConditionalRefreshAction(private val fragment: VideoPlayerVodFragment) : () -> Unit {
    override fun invoke() {
        if (!fragment.isLandscape() && fragment.isProfileB()) {
            fragment.handleBackPress()
        }
    }
}
