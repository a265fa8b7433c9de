/*
 * Callable action that simply delegates to the fragment's back-press handling.
 */
package app.player.vod

import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class FragmentRefreshAction(private val fragment: VideoPlayerVodFragment) : () -> Unit {
    override fun invoke() {
        fragment.handleBackPress()
    }
}
