/*
 * Handles the result of a watch-later request by clearing the item's flag on success, playing the
 * tick-to-add animation on the list button and passing the item to onAddToFav. Any other status
 * leaves both the item and the button unchanged.
 */
package app.home.banner

import android.view.View
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.TextViewPromoteAddWatchLater
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

internal class WatchLaterRemovedHandler(private val detailsItem: DetailsItem,
                                          private val view: View,
                                          private val holder: RibbonDetailsViewHolder): (Result<String>) -> Unit {
    override fun invoke(result: Result<String>) {
        if (result.status == Result.Status.SUCCESS) {
            detailsItem.isWatchlater = false
            val promoteIcon: TextViewPromoteAddWatchLater? = view.findViewById(R.id.btnAddToList)
            promoteIcon?.playTickToAdd()
            holder.onAddToFav(detailsItem)
        }
    }
}
