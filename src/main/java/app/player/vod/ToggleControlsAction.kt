package app.player.vod

import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class ToggleControlsAction(
    val fragment: VideoPlayerVodFragment,
) : () -> Unit {
    override fun invoke() {
        // Passes the inverse of the seek-allowed preference, with a 300L delay.
        fragment.launchSeek(!fragment.preferenceStorage.isSeekAllowed(), 300L)
    }
}
