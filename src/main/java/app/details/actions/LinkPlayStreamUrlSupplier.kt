/*
 * Supplies the url of the h264 entry of a link-play response, or null when that entry is missing.
 */
package app.details.actions

import dorvivio.phim.tv.shared.models.linkplay.NewFormatLinkPlay

class LinkPlayStreamUrlSupplier(private val linkPlay: NewFormatLinkPlay) : () -> String? {
    override fun invoke(): String? = linkPlay.h264?.url
}
