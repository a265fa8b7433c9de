/*
 * Passes the h264 URL, which may be null, and a StreamUrlSupplier fallback for the same link play
 * to ifEmpty, which returns the chosen source.
 */
package app.player.vod

import app.util2.ifEmpty
import dorvivio.phim.tv.shared.models.linkplay.NewFormatLinkPlay

class StreamSourceProvider(val play: NewFormatLinkPlay) : () -> Any? {
    override fun invoke(): Any? {
        return ifEmpty(play.h264?.url, StreamUrlSupplier(play))
    }

}
