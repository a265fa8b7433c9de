/*
 * Loads a ribbon's items 30 at a time, page by page. Each response is published through
 * ribbonLiveData, screenState's load state is updated, and the items loaded so far are accumulated
 * in items.
 */
package ribbon.viewmodel

import androidx.lifecycle.MutableLiveData
import app.common2.ScreenViewModel
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import api.ApiClient2
import api.DorviVioApi
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class RibbonViewModel : ScreenViewModel<RibbonListViewState>() {
    var currentPage: Int = 0
    override val screenState = RibbonListViewState()
    val api = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)
    val ribbonLiveData = MutableLiveData<RibbonResponseItem>()
    var items = arrayListOf<DetailsItem>()

    fun loadRibbon(ribbonId: String, page: Int) {
        addDisposable(
            api.fetchRibbonItem(
                id = ribbonId,
                limit = 30,
                page = page
            )
                .applyIoMainSchedulers()
                .subscribeWithResult {
                    if (it.status == Result.Status.SUCCESS) {
                        val data = it.data?.items
                        if (!data.isNullOrEmpty()) {
                            ribbonLiveData.value = it.data
                            screenState.uiState = LoadState.LOADED

                            // Page 0 takes the response's own list as items, and later pages
                            // addAll into that same list; for example, pages 0 and 1 of 30 items
                            // each leave 60 in items.
                            if (page == 0) {
                                items = it.data!!.items
                            } else {
                                items.addAll(it.data!!.items)
                            }
                        } else if (page == 0) {
                            screenState.uiState = LoadState.EMPTY
                            ribbonLiveData.value = it.data
                        }
                    }
                }
        )

    }
}
