package app.player.vod

import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

// Refreshes the ads listener with the primary url.
class PlayerBackNavigator(
    private val fragment: VideoPlayerVodFragment
) : () -> Unit {

    override fun invoke() {
        // Uses the primary url from the current player props on each call.
        fragment.refreshAdsListener(fragment.playerProps.getPrimaryUrl())
    }
}
