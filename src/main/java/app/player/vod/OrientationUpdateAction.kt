/*
 * Flips the locked orientation: any orientation other than landscape locks landscape, while
 * landscape locks portrait and, for isProfileB, also cancels the progress timer.
 */
package app.player.vod

import android.content.res.Configuration
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

internal class OrientationUpdateAction(
    private val fragment: VideoPlayerVodFragment,
) : () -> Unit {
    override fun invoke() {
        if (fragment.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            fragment.orientationManager?.lockLandscape()
        } else {
            fragment.orientationManager?.lockPortrait()
            if (fragment.isProfileB()) fragment.cancelProgressTimer()
        }
    }
}
