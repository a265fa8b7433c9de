package app.data

import api.ApiClient2
import api.DorviVioApi
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import io.reactivex.Observable
import javax.inject.Inject

/** Loads one ribbon, with its items, from the content API. */
class RibbonRepository @Inject constructor() {
    private val api = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)

    fun getRibbon(ribbonId: String): Observable<RibbonResponseItem> =
        api.fetchRibbonItem(id = ribbonId, limit = 30, page = 0)
}
