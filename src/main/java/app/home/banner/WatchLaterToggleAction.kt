/*
 * Toggles a banner item's watch-later state for a logged-in user by sending one of two DorviVioApi
 * requests and handling the result in the matching handler. Logged-out users only trigger the
 * holder's onAddToFav.
 */
package app.home.banner

import api.ApiClient2
import api.DorviVioApi
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

internal class WatchLaterToggleAction(private val holder: RibbonDetailsViewHolder,
                                      private val detailsItem: DetailsItem): () -> Unit {
    override fun invoke() {
        val itemView = holder.itemView
        val item = detailsItem
        // Inside with(holder), the this passed to each handler is the holder.
        with(holder) {
            if (dependencyEntryPoint.getPreferenceStorage().isLoggedIn())
                // The branch follows the local isWatchlater flag. A marked item goes through
                // addToWatchLater with WatchLaterRemovedHandler, and an unmarked one through
                // addToWatchLaterByContent with WatchLaterAddedHandler. The flag flips only when
                // the handler sees success, so a failed request leaves the next toggle choosing
                // the same branch.
                if (item.isWatchlater)
                    ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)
                        .addToWatchLater(contentId = item.id)
                        .applyIoMainSchedulers()
                        .subscribeWithResult(
                            WatchLaterRemovedHandler(
                                item, itemView, this
                            )
                        )
                else
                    ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)
                        .addToWatchLaterByContent(contentId = item.id)
                        .applyIoMainSchedulers()
                        .subscribeWithResult(
                            WatchLaterAddedHandler(
                                item, itemView, this
                            )
                        )
            else
                onAddToFav(item)
        }
    }
}
