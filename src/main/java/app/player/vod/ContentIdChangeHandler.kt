package app.player.vod

import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

// Resets the player state and switches to the given content and episode.
class ContentIdChangeHandler(
    private val fragment: VideoPlayerVodFragment
) : (String, String?) -> Unit {

    /**
     * Ads, controller and intro are reset before switchEpisode. A null episodeId is passed on
     * unchanged.
     */
    override fun invoke(contentId: String, episodeId: String?) {
        fragment.releaseAds()
        fragment.setControllerVisible(true)
        fragment.refreshIntro()
        fragment.viewModel.switchEpisode(contentId, episodeId)
    }
}
