/*
 * Returns the view model's currentContentId, which is an empty string when that id is empty.
 */
package app.player.vod

import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel

class NonEmptyTitleProvider(private val viewModel: VideoPlayerVodViewModel) : () -> String {
    override fun invoke(): String {
        return viewModel.currentContentId.ifEmpty { "" }
    }
}
