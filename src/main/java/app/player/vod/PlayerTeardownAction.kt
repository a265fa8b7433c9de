/*
 * Hides the ad views, then calls the static playNextEpisode for this fragment.
 */
package app.player.vod

import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class PlayerTeardownAction(private val fragment: VideoPlayerVodFragment) : () -> Unit {
    override fun invoke() {
        fragment.hideAdViews()
        VideoPlayerVodFragment.playNextEpisode(fragment)
    }
}
