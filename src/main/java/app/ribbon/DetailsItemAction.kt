/*
 * A no-argument callback that, when invoked, reports the held item and the holder's current
 * absolute adapter position to the holder's onItemSelected.
 */
package app.ribbon

import kotlin.jvm.internal.Lambda
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class DetailsItemAction(
    @JvmField val callbacks: PreviewRibbonAdapter.ItemViewHolder,
    @JvmField val item: DetailsItem,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        callbacks.onItemSelected(
            item,
            callbacks.absoluteAdapterPosition,
        )
    }
}
