/*
 * Declares calls against a host that ApiClient2 picks by ENV alone. pingWithToken and
 * pingWithSession hit the same csl/ping path and differ only in sending token or session.
 * refreshSession sends operatorId and session to csl/refresh. endSession sends only a token.
 */
package api

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query
import dorvivio.phim.tv.shared.models.live.QnetPingResp

interface QnetPingApi {
    @GET("csl/ping")
    fun pingWithToken(
        @Query("operatorId") operatorId: String,
        @Query("token") token: String
    ): Observable<QnetPingResp>

    @GET("csl/ping")
    fun pingWithSession(
        @Query("operatorId") operatorId: String,
        @Query("session") session: String
    ): Observable<QnetPingResp>

    @GET("csl/refresh")
    fun refreshSession(
        @Query("operatorId") operatorId: String,
        @Query("session") session: String
    ): Observable<QnetPingResp>

    @GET("csl/end")
    fun endSession(@Query("token") token: String): Observable<QnetPingResp>
}
