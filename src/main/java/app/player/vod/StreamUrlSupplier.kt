/*
 * Supplies the play link's H.264 stream URL, or null when there is no H.264 entry.
 */
package app.player.vod

import dorvivio.phim.tv.shared.models.linkplay.NewFormatLinkPlay

class StreamUrlSupplier(
    val play: NewFormatLinkPlay,
) : () -> Any? {
    override fun invoke() = play.h264?.url
}
