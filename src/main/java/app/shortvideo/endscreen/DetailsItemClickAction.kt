/*
 * This adapts a row click to a no-argument callback that passes the bound item to the adapter's
 * onItemClick.
 */
package app.shortvideo.endscreen

import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class DetailsItemClickAction(private val adapter: DetailsAdapter, private val item: DetailsItem) : () -> Unit {
    override fun invoke() {
        adapter.onItemClick.invoke(item)
    }
}
