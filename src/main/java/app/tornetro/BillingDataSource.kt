/*
 * Each method makes one BillingApi call with the same platform tag and API version, then maps the
 * reply's data through its conversion to the app model. No scheduler is set here, so the caller
 * chooses the threads. An API error reaches the subscriber unchanged, because map only sees
 * successful replies.
 */
package app.tornetro

import api.BillingApi
import dorvivio.phim.tv.shared.models.billing.TVODBilling
import dorvivio.phim.tv.shared.models.billing.TVODBillingResp
import dorvivio.phim.tv.shared.models.billing.TVODBillingResult
import dorvivio.phim.tv.shared.models.billing.TVODBillingResultResp
import dorvivio.phim.tv.shared.models.billing.TVODBillingTransaction
import dorvivio.phim.tv.shared.models.billing.TVODBillingTransactionResp
import dorvivio.phim.tv.shared.models.billing.TVODCreateTransactionReq
import dorvivio.phim.tv.shared.models.billing.TransactionHistory
import dorvivio.phim.tv.shared.models.billing.TransactionHistoryResp
import io.reactivex.Observable

/**
 * TVOD offers, transactions and the payment history, read from the server's billing API. A reply
 * without a result maps to the model's empty value.
 */
class BillingDataSource(private val api: BillingApi) {

    /**
     * This is the movie-level lookup by content id; getTvodBillingByType below differs only in
     * also sending the id type.
     */
    fun getTvodBilling(contentId: String): Observable<TVODBilling> =
        api.getTvodMovieInfo(contentId, PLATFORM, API_VERSION)
            .map { (it.getData() ?: TVODBillingResp()).toTVODBilling() }

    /** idType is "content", "season" or "episode". */
    fun getTvodBillingByType(contentId: String, idType: String): Observable<TVODBilling> =
        api.getTvodShowInfo(contentId, idType, PLATFORM, API_VERSION)
            .map { (it.getData() ?: TVODBillingResp()).toTVODBilling() }

    /**
     * The request goes to the server as given; an empty reply still emits an empty transaction
     * rather than an error.
     */
    fun createTvodTransaction(request: TVODCreateTransactionReq): Observable<TVODBillingTransaction> =
        api.createIapTransaction(request, PLATFORM, API_VERSION)
            .map { (it.getData() ?: TVODBillingTransactionResp()).toTVODBillingTransaction() }

    fun getTVODBillingResult(orderId: String): Observable<TVODBillingResult> =
        api.getTvodTransaction(orderId, PLATFORM, API_VERSION)
            .map { (it.getData() ?: TVODBillingResultResp()).toTVODBillingResult() }

    /**
     * pageIndex and pageSize go straight to the server, so paging bounds are whatever the API
     * accepts.
     */
    fun getTransactionHistory(pageIndex: Int, pageSize: Int): Observable<TransactionHistory> =
        api.getBillingTransactions(pageIndex, pageSize, PLATFORM, API_VERSION)
            .map { (it.getData() ?: TransactionHistoryResp()).toTransactionHistory() }

    /**
     * Every call in this class uses these, so changing either value changes all five requests.
     */
    private companion object {
        const val PLATFORM = "android"
        const val API_VERSION = 1
    }
}
