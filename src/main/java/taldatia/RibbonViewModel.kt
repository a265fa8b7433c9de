/*
 * Loads one page of a ribbon's items from the API on an IO thread and hands the result, on the
 * main thread, to a single-shot live event that observers read. Each request's subscription is
 * registered with addDisposable on the view model.
 */
package taldatia

import api.ApiClient2
import api.DorviVioApi
import app.common2.DisposableViewModel
import app.ui.SingleLiveEvent
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem

class RibbonViewModel : DisposableViewModel() {
    val ribbonItems = SingleLiveEvent<RibbonResponseItem>()
    val api = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)

    fun loadRibbon(ribbonId: String, page: Int) {
        // The page size is fixed at 15; a non-success result or null data leaves ribbonItems
        // unchanged, so observers get nothing for that page.
        val disposable = api.fetchRibbonItem(ribbonId, limit = 15, page = page)
            .applyIoMainSchedulers()
            .subscribeWithResult { result ->
                if (result.status == Result.Status.SUCCESS) {
                    val item = result.data
                    if (item != null) {
                        ribbonItems.setValue(item)
                    }
                }
            }
        addDisposable(disposable)
    }
}
