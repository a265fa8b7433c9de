/*
 * Supplies a play URL for a details item by handing its fallback URL and a primary-URL provider to
 * ifEmpty.
 */
package app.shortvideo.listeners

import app.util2.ifEmpty
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class LinkPlayUrlWithFallbackProvider(
    val item: DetailsItem
) : () -> String? {
    override fun invoke(): String? {
        return ifEmpty(item.linkPlay?.fallbackUrl, LinkPlayUrlProvider(item))
    }
}
