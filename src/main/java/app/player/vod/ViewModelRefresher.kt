package app.player.vod

import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel

/**
 * Reloads details, related items and episode details, all keyed by the current content id.
 */
class ViewModelRefresher(
    private val viewModel: VideoPlayerVodViewModel
) : () -> Unit {

    override fun invoke(): Unit = with(viewModel) {
        //refresh content detail
        loadDetails(currentContentId)
        //refresh recommend, related series
        loadRelatedItem(currentContentId)
        //refresh episode detail
        loadEpisodeDetails(currentContentId, currentEpisodeId)
    }
}
