package app.player.vod

import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class ToggleControlsAction(
    val fragment: VideoPlayerVodFragment,
) : () -> Unit {
    override fun invoke() {
        // Shows the indexing-bar tooltip after 300 ms unless it was shown before.
        fragment.launchSeek(!fragment.preferenceStorage.showTooltipTalriLin, 300L)
    }
}
