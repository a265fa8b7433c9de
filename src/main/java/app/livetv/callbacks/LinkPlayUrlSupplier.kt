/*
 * Returns the h264 URL, with H264UrlSupplier passed to ifEmpty; a null h264 or url yields null.
 */
package app.livetv.callbacks

import app.util2.ifEmpty
import dorvivio.phim.tv.shared.models.linkplay.NewFormatLinkPlay

class LinkPlayUrlSupplier(private val linkPlay: NewFormatLinkPlay) : () -> String? {
    override fun invoke(): String? {
        return linkPlay.h264?.url?.ifEmpty(
            H264UrlSupplier(linkPlay)
        )
    }
}
