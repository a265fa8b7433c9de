/*
 * Opens a clicked item's details through ContentNavigator, set up from the owning adapter and
 * holder; position changes are ignored.
 */
package welvera

import app.dispatch2.ContentNavigator
import app.ribbon.DetailsListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class RentedItemClickListener(
    val adapter: WelveRaAdapter,
    val holder: WelveRaAdapter.ItemViewHolder,
) : DetailsListener {

    override fun onPositionChanged(position: Int) {
    }

    override fun onItemClicked(item: DetailsItem, position: Int) {
        // Fields on the shared navigator are set before navigate() is called; trackingSearch is
        // cleared to null instead of keeping an earlier value.
        ContentNavigator.run {
            this.navController = adapter.navController
            setRibbon(holder.itemView.context.getString(R.string.rented_tvod))
            menuName = holder.itemView.context.getString(R.string.account)
            this.item = item
            trackingSearch = null
            userGroup = adapter.preferenceStorage.userGroup
            navigate()
        }
    }
}
