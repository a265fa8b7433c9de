package app.player.vod

import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

/** The settings sheet's report panel: playback pauses while it shows and resumes when it closes. */
class VodVisibilityCallback(private val fragment: VideoPlayerVodFragment) : (Boolean) -> Unit {
    override fun invoke(isShowPlayer: Boolean) {
        if (isShowPlayer) fragment.resumePlayback() else fragment.pausePlayback()
    }
}
