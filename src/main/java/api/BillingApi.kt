/*
 * Declares the TVOD billing endpoints as Retrofit GET, POST and PATCH calls, each returned as an
 * RxJava Observable and resolved under the base URL that ApiClient2 assigns to this interface.
 * Most calls send platform and api_version query parameters, and most responses are wrapped in
 * DefaultResponse. fulfillIapTransaction and getTvodTransaction both address a transaction by
 * order_id in the path.
 */
package api

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import dorvivio.phim.tv.shared.models.DefaultResponse
import dorvivio.phim.tv.shared.models.billing.TVODBillingResp
import dorvivio.phim.tv.shared.models.billing.TVODBillingResultResp
import dorvivio.phim.tv.shared.models.billing.TVODBillingTransactionResp
import dorvivio.phim.tv.shared.models.billing.TVODCreateTransactionReq
import dorvivio.phim.tv.shared.models.billing.TVODUpdateTransactionReq
import dorvivio.phim.tv.shared.models.billing.TransactionHistoryResp
import dorvivio.phim.tv.shared.models.billing.TvodOffer
import dorvivio.phim.tv.shared.models.user.SubscriptionInfo

interface BillingApi {


    /**
     * The id_type query travels with the show_id path segment. getTvodLifetimeInfo sends the same
     * pair for its content_id.
     */
    @GET("backend/billing/tvod/show/info/{show_id}")
    fun getTvodShowInfo(
        @Path("show_id") id: String,
        @Query("id_type") idType: String,
        @Query("platform") platform: String,
        @Query("api_version") apiVersion: Int
    ): Observable<DefaultResponse<TVODBillingResp>>

    @GET("backend/billing/tvod/transaction/{order_id}")
    fun getTvodTransaction(
        @Path("order_id") orderId: String,
        @Query("platform") platform: String,
        @Query("api_version") apiVersion: Int
    ): Observable<DefaultResponse<TVODBillingResultResp>>

    @GET("backend/billing/tvod/movie/info/{movie_id}")
    fun getTvodMovieInfo(
        @Path("movie_id") movieId: String,
        @Query("platform") platform: String,
        @Query("api_version") apiVersion: Int
    ): Observable<DefaultResponse<TVODBillingResp>>

    /**
     * The parameter cpId fills the content_id path segment.
     */
    @GET("backend/billing/tvod/lifetime/info/{content_id}")
    fun getTvodLifetimeInfo(
        @Path("content_id") cpId: String,
        @Query("id_type") idType: String,
        @Query("platform") platform: String,
        @Query("api_version") apiVersion: Int
    ): Observable<DefaultResponse<TVODBillingResp>>

    @POST("backend/billing/tvod/transaction/iap")
    fun createIapTransaction(
        @Body tvodApplePaymentReq: TVODCreateTransactionReq,
        @Query("platform") platform: String,
        @Query("api_version") apiVersion: Int
    ): Observable<DefaultResponse<TVODBillingTransactionResp>>


    /**
     * Sends a PATCH to iap/fulfill with order_id in the path. The payload is typed Any, so callers
     * get no model beyond the DefaultResponse wrapper.
     */
    @PATCH("backend/billing/tvod/transaction/iap/fulfill/{order_id}")
    fun fulfillIapTransaction(
        @Path("order_id") orderId: String,
        @Body tvodApplePaymentReq: TVODUpdateTransactionReq,
        @Query("platform") platform: String,
        @Query("api_version") apiVersion: Int
    ):Observable<DefaultResponse<Any>>

    /**
     * Unlike the other info calls in this interface, this one sends no platform parameter, only
     * api_version.
     */
    @GET("backend/billing/tvod/live-event/info/{content_id}")
    fun getTvodLiveEventInfo(
        @Path("content_id") contentId: String,
        @Query("api_version") apiVersion: Int
    ): Observable<DefaultResponse<TVODBillingResp>>


    /**
     * Pages through results with page_index and page_size. Both values are passed through
     * unchecked, so the server decides what zero or negative values mean.
     */
    @GET("backend/billing/transactions")
    fun getBillingTransactions(
        @Query("page_index") pageIndex: Int,
        @Query("page_size") pageSize: Int,
        @Query("platform") platform: String,
        @Query("api_version") apiVersion: Int
    ): Observable<DefaultResponse<TransactionHistoryResp>>


    /**
     * The only call here without the DefaultResponse wrapper and without query parameters.
     * SubscriptionInfo is parsed directly from the body.
     */
    @GET("backend/billing/purchased-services")
    fun getPurchasedServices(): Observable<SubscriptionInfo>

    /**
     * tvod_product_id is an Int here, while every other TVOD id in this interface is a String.
     */
    @GET("backend/billing/tvod/offer/{tvod_product_id}")
    fun getTvodOffer(
        @Path("tvod_product_id") tvodProductId: Int,
        @Query("api_version") apiVersion: Int
    ): Observable<DefaultResponse<TvodOffer>>
}
