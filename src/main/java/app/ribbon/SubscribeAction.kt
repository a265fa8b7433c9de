/*
 * Sends a subscribe or unsubscribe action for a details item through the adapter's tracker, chosen
 * by the item's current _isSubscribed flag, so an item that is already subscribed sends
 * unsubscribe. The action also carries the tag of the shelf's title view, which is null if that
 * view is missing, and the shelf's ribbon adapter.
 */
package app.ribbon

import androidx.appcompat.widget.AppCompatTextView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class SubscribeAction(
    private val shelfHolder: HomeSectionAdapter.ShelfHolder,
    private val ribbonActions: HomeSectionAdapter
): ((DetailsItem) -> Unit) {
    override fun invoke(item: DetailsItem) {
        val tag = shelfHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.tag
        ribbonActions.tracker.dispatch(
            ActionWrapper(
                if (item._isSubscribed) {
                    "ui/ribbon/item/unsubscribe"
                } else {
                    "ui/ribbon/item/subscribe"
                },
                item,
                tag,
                shelfHolder.ribbonAdapter
            )
        )
    }
}
