package app.billing

import api.DorviVioApi
import dorvivio.phim.tv.shared.models.detailvod.Details
import io.reactivex.Observable

/**
 * The content details that decide how a suggested title is offered (free, VIP or TVOD), read from
 * the app's API.
 */
class BillingRepository(private val api: DorviVioApi) {
    fun fetchContentDetail(contentId: String): Observable<Details> = api.fetchContentDetail(contentId)
}
