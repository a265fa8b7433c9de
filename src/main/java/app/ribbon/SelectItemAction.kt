/*
 * Wraps one DetailsItem as a no-argument function that calls the adapter's onCardClick with it.
 */
package app.ribbon

import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class SelectItemAction(
    private val callbacks: ComingSoonRibbonAdapter,
    private val item: DetailsItem
) :  () -> Unit {
    override fun invoke() {
        callbacks.onCardClick(item)
    }
}
