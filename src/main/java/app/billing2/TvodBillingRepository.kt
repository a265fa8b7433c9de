/*
 * Maps content ids and billing requests onto the TVOD calls of the injected BillingDataSource and
 * returns its Observables unchanged. fetchBilling chooses the lookup from typeID.
 * createTransaction builds the request body from a BillingRequest and its billingDetail.
 */
package app.billing2

import app.tornetro.BillingDataSource
import io.reactivex.Observable
import payment.BillingRequest
import dorvivio.phim.tv.shared.models.billing.TVODBilling
import dorvivio.phim.tv.shared.models.billing.TVODBillingTransaction
import dorvivio.phim.tv.shared.models.billing.TVODCreateTransactionReq

class TvodBillingRepository(val billingDataSource: BillingDataSource) {

    // Types 2, 3 and 4 are looked up as "content", "season" or "episode"
    fun fetchBilling(contentId: String, typeID: Int): Observable<TVODBilling> {
        // Any typeID outside 2 to 4, such as 0 or 1, uses the untyped getTvodBilling lookup.
        return when (typeID) {
            2,
            3,
            4 ->
                billingDataSource.getTvodBillingByType(
                    contentId,
                    when (typeID) {
                        2 -> "content"
                        3 -> "season"
                        4 -> "episode"
                        else -> "content"
                    },
                )

            else -> billingDataSource.getTvodBilling(contentId)
        }
    }

    fun createTransaction(request: BillingRequest): Observable<TVODBillingTransaction> {
        // It is copied into a local so that the null check below smart-casts it for the field
        // reads.
        val detail = request.billingDetail
        return when (detail) {
            // A missing billingDetail is reported through the stream's onError instead of being
            // thrown, and no data source call is made.
            null ->
                Observable.error(Throwable("billingDetail is not valid"))

            else ->
                billingDataSource.createTvodTransaction(
                    TVODCreateTransactionReq(
                        request.fileId,
                        detail.priceAmountMicros,
                        detail.priceCurrencyCode,
                        detail.packageName,
                    ),
                )
        }
    }
}
