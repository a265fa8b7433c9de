/*
 * Loads a ribbon's items 15 per page and publishes each successful page through ribbonLiveData,
 * recording the outcome in popupState. Every request subscription is registered with
 * addDisposable.
 */
package app.popup

import api.ApiClient2
import api.DorviVioApi
import app.common2.DisposableViewModel
import app.ui.SingleLiveEvent
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import app.ui.subscribeWithResult
import app.ui.applyIoMainSchedulers

class TouchPointViewModel : DisposableViewModel() {
    val popupState = PopupTouchPointState()
    val apiService: DorviVioApi = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)
    val ribbonLiveData = SingleLiveEvent<RibbonResponseItem?>()

    /**
     * The index is sent as the page number; the caller keeps the page counter.
     */
    fun loadRibbon(ribbonId: String, index: Int) {
        addDisposable(
            apiService.fetchRibbonItem("$ribbonId", limit = 15, page = index).applyIoMainSchedulers().subscribeWithResult() { result ->
                if (result.status == Result.Status.SUCCESS) {
                    // A success without data, or any failure, posts nothing and leaves uiState
                    // unchanged.
                    result.data?.let {
                        popupState.uiState = LoadState.LOADED
                        ribbonLiveData.postValue(it)
                    }
                }
            }
        )
    }
}
