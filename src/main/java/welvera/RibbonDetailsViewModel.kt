/*
 * Loads two lists of details items from the API and publishes each through its own
 * SingleLiveEvent. Both loaders send the same fetchTvodList request, ordered by expiry from offset
 * 0, and differ only in filterType and target event. Each call runs on the IO scheduler, delivers
 * on main, and is registered with addDisposable so it is released with the view model.
 */
package welvera

import api.ApiClient2
import api.DorviVioApi
import app.common2.DisposableViewModel
import app.ui.SingleLiveEvent
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult

class RibbonDetailsViewModel : DisposableViewModel() {
    private val rentalApi: DorviVioApi = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)
    val rentedItems = SingleLiveEvent<List<DetailsItem>?>()
    val purchasedItems = SingleLiveEvent<List<DetailsItem>?>()

    fun loadPurchasedItems() {
        val api = rentalApi.fetchTvodList(
            orderBy = "expiry",
            offset = 0,
            offsetMovie = 0,
            filterType = 1
        )
        addDisposable(api.applyIoMainSchedulers().subscribeWithResult {
            // SUCCESS posts the items, which are null if data is null; ERROR also posts null, and
            // any other status leaves the event untouched.
            if (it.status == Result.Status.SUCCESS) {
                purchasedItems.value = it.data?.items
            } else if (it.status == Result.Status.ERROR) {
                purchasedItems.value = null
            }
        })
    }

    fun loadRentedItems() {
        val api = rentalApi.fetchTvodList(
            orderBy = "expiry",
            offset = 0,
            offsetMovie = 0,
            filterType = 0
        )
        addDisposable(api.applyIoMainSchedulers().subscribeWithResult {
            if (it.status == Result.Status.SUCCESS) {
                rentedItems.value = it.data?.items
            } else if (it.status == Result.Status.ERROR) {
                rentedItems.value = null
            }
        })
    }
}
