/*
 * Invoking it calls the view model's incrementRetryAndResolve and returns whatever that gives.
 */
package app.player.vod

import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel

class ViewModelValueAction(private val viewModel: VideoPlayerVodViewModel) : () -> Any? {
    override fun invoke(): Any? {
        return viewModel.incrementRetryAndResolve()
    }
}
