/*
 * Wraps one DetailsItem as a no-argument function that calls the adapter's onBottomClick with it.
 */
package app.ribbon

import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class OpenItemAction(
    private val callbacks: ComingSoonRibbonAdapter,
    private val item: DetailsItem
) : () -> Unit {
    override fun invoke() {
        callbacks.onBottomClick(item)
    }
}
