/*
 * A shared do-nothing callback for places that need a per-item action.
 */
package app.ribbon

import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

internal object NoOpItemAction : Function1<DetailsItem, Unit> {
    override fun invoke(item: DetailsItem) {
    }
}
