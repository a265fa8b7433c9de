package app.home.banner

import android.view.View
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.TextViewPromoteAddWatchLater
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.ribbon.Tip
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

/**
 * Applies a fetched watch-later status to the model and the add-to-list button.
 */
internal class WatchLaterStatusUpdater(private val detailsItem: DetailsItem,
                                       private val view: View): (Result) -> Unit {
    override fun invoke(result: Result) {
        // A failed result or a null Tip leaves both the model and the button unchanged.
        if (result.status == Result.Status.SUCCESS) {
            val tip = result.data as Tip?
            if (tip != null) {
                // The model is updated before the animation, so a later toggle reads the new
                // state.
                detailsItem.isWatchLater = tip.isWatchlater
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
