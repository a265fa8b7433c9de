/*
 * Forwards a selected content id and an optional season id to the view model's switchEpisode and
 * does nothing else.
 */
package app.player.vod

import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class ContentSelectHandler(
    val fragment: VideoPlayerVodFragment,
) : (String, String?) -> Unit {
    override fun invoke(contentId: String, seasonId: String?) {
        fragment.viewModel.switchEpisode(contentId, seasonId)
    }
}
