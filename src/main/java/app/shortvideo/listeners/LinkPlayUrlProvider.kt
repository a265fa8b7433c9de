/*
 * Supplies the item's linkPlay URL on each call, or null without linkPlay.
 */
package app.shortvideo.listeners

import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class LinkPlayUrlProvider(
    val item: DetailsItem
) : () -> String? {
    override fun invoke(): String? {
        return item.linkPlay?.url
    }
}
