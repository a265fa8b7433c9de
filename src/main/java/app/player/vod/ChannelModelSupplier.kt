/*
 * Each call returns the result of the view model's incrementRetryAndResolve.
 */
package app.player.vod

import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel

class ChannelModelSupplier(
    val model: VideoPlayerVodViewModel,
) : () -> Any? {
    override fun invoke() = model.incrementRetryAndResolve()
}
