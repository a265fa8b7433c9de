/*
 * Holds the API service for the geo check, the handle of its current subscription, and the
 * LiveData that its results are pushed into.
 */
package app.popup

import api.ApiClient2
import api.DorviVioApi
import app.common2.DisposableViewModel
import app.ui.SingleLiveEvent
import dorvivio.phim.tv.shared.models.GeoCheckResponse
import dorvivio.phim.tv.shared.models.Result

class GeoCheckViewModel : DisposableViewModel() {
    /**
     * This is kept so that a repeat request can remove the previous subscription before it adds a
     * new one.
     */
    var geoRepository: io.reactivex.disposables.Disposable? = null
    val apiService: DorviVioApi = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)

    val geoCheckLiveData = SingleLiveEvent<Result<GeoCheckResponse?>?>()
}
