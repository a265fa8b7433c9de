/*
 * A no-argument action that calls VideoPlayerVodFragment.updatePlaybackState with false for the
 * fragment. It then fades out the cached layoutTalriLinBar view if that view is found.
 */
package app.player.vod

import app.ui.fadeOut as animateHide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class HideIndexingBarAction(private val fragment: VideoPlayerVodFragment) : () -> Unit {
    override fun invoke() {
        VideoPlayerVodFragment.updatePlaybackState(fragment, false)
        fragment.findCachedViewById(R.id.layoutTalriLinBar)?.animateHide()
    }
}
