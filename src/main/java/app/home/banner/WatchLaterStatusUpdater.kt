/*
 * Syncs a banner's watch-later button with a Tip result. On success with data, the item's flag is
 * set from the tip and the button animates to the tick or to the add state to match. A failure or
 * null data leaves everything unchanged.
 */
package app.home.banner

import android.view.View
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.TextViewPromoteAddWatchLater
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.ribbon.Tip
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

internal class WatchLaterStatusUpdater(private val detailsItem: DetailsItem,
                                       private val view: View): (Result<Tip>) -> Unit {
    override fun invoke(result: Result<Tip>) {
        if (result.status == Result.Status.SUCCESS) {
            val tip = result.data
            if (tip != null) {
                detailsItem.isWatchlater = tip.isWatchlater
                // Unlike the add and remove handlers, this does not call onAddToFav.
                if (tip.isWatchlater) {
                    val promoteIcon: TextViewPromoteAddWatchLater? = view.findViewById(R.id.btnAddToList)
                    promoteIcon?.playAddToTick()
                } else {
                    val promoteIcon: TextViewPromoteAddWatchLater? = view.findViewById(R.id.btnAddToList)
                    promoteIcon?.playTickToAdd()
                }
            }
        }
    }

}
