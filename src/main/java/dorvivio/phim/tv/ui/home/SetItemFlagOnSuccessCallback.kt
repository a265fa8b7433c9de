/*
 * On a SUCCESS result, sets the item's _isSubscribed flag, then hands that same item to the
 * callback.
 */
package dorvivio.phim.tv.ui.home

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class SetItemFlagOnSuccessCallback(
    private val item: DetailsItem,
    private val callback: (DetailsItem) -> Unit
) : Function1<Result<*>, Unit> {

    override fun invoke(resource: Result<*>) {
        // Any other status does nothing.
        if (resource.status == Result.Status.SUCCESS) {
            item._isSubscribed = true
            callback(item)
        }
    }
}
