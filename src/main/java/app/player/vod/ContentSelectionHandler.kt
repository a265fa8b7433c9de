/*
 * Forwards a chosen content id and optional episode id straight to the view model's episode
 * switch.
 */
package app.player.vod

import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel

class ContentSelectionHandler(
    private val viewModel: VideoPlayerVodViewModel
) : Function2<String, String?, Unit> {
    
    override operator fun invoke(contentId: String, episodeId: String?) {
        viewModel.switchEpisode(contentId, episodeId)
    }
}
