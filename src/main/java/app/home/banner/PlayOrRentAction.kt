/*
 * Chooses which action a banner button dispatches. A TVOD item that PopupFormatter reports as not
 * purchasable gets the rent action, and every other item gets play.
 */
package app.home.banner

import app.billing3.PopupFormatter
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

internal class PlayOrRentAction(private val detailsItem: DetailsItem,
                                private val holder: RibbonDetailsViewHolder,
                                private val ribbonItem: RibbonResponseItem): () -> Unit {
    override fun invoke() {
        val action = when {
            // Rent needs both checks to hold, so a non-TVOD item and a purchasable TVOD item both
            // fall through to play.
            PopupFormatter.isTvodItem(detailsItem) && !PopupFormatter.isTvodPurchasable(detailsItem) -> "ui/ribbon/item/rent"
            else -> "ui/ribbon/item/play"
        }

        // ribbonItem.items must not be empty, because index 0 is read without a check.
        holder.actionDispatcher.dispatch(
            ActionWrapper(
                action,
                payload = ribbonItem.items[0],
                dispatchedContext = ribbonItem
            )
        )
    }
}
