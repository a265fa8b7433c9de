/*
 * Supplies the h264 fallback URL of a link play, or null without h264.
 */
package app.livetv.callbacks

import dorvivio.phim.tv.shared.models.linkplay.NewFormatLinkPlay

class H264UrlSupplier(private val linkPlay: NewFormatLinkPlay) : () -> String? {
    override fun invoke(): String? {
        return linkPlay.h264?.fallbackUrl
    }
}
