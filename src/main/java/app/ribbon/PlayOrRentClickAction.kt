/*
 * Tracks either a rent or a play event for a clicked details item. The choice depends on whether
 * the item is a TVOD item that cannot be purchased, and the ribbon item tagged on the title view
 * is sent as context.
 */
package app.ribbon

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.billing3.PopupFormatter
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

internal class PlayOrRentClickAction(
    private val view: View,
    private val adapter: HomeSectionAdapter,
) : Function1<DetailsItem, Unit> {
    override fun invoke(item: DetailsItem) {
        // This lookup has no safe call, so the title view must exist in the view.
        val tag = view.findViewById<AppCompatTextView>(R.id.tv_title).tag
        // Nothing is tracked unless the title tag is a RibbonResponseItem.
        if (tag is RibbonResponseItem) {
            // Rent is chosen only for a TVOD item that PopupFormatter reports as not purchasable.
            // Every other item, TVOD or not, logs play.
            val key =
                if (PopupFormatter.isTvodItem(item) && !PopupFormatter.isTvodPurchasable(item))
                    "ui/ribbon/item/rent"
                else
                    "ui/ribbon/item/play"
            adapter.tracker.track(ActionWrapper(key, item, tag))
        }
    }
}
