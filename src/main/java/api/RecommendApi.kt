/*
 * Declares the lookback, A/B group and activity-report calls served under the base URL that
 * ApiClient2 gives RecommendApi, whose path ends in api/v1/. Some paths here are relative and
 * others absolute, and Retrofit resolves the two kinds differently.
 */
package api

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import dorvivio.phim.tv.shared.models.DefaultResponse
import dorvivio.phim.tv.shared.models.recomment.BaseActivityReportResp
import dorvivio.phim.tv.shared.models.recomment.DetailWatchResp
import dorvivio.phim.tv.shared.models.recomment.ExportEmail
import dorvivio.phim.tv.shared.models.recomment.SummaryWatchResp
import dorvivio.phim.tv.shared.models.recomment.UserGroupResp
import dorvivio.phim.tv.shared.models.year_wrapped.UserStatic

interface RecommendApi {

    /**
     * A relative path, so it is appended under the base URL's api/v1/ path. The export-email calls
     * below resolve the same way.
     */
    @GET("lookback/{year}")
    fun getLookbackStats(
            @Path("year") year: Int
    ): Observable<DefaultResponse<UserStatic>>

    /**
     * The leading slash makes Retrofit resolve from the host root and drop the base path. That is
     * why the full /api/v1/ prefix is written out here. The summary-watch and detail-watch calls
     * follow the same pattern.
     */
    @GET("/api/v1/user/ab-testing")
    fun getUserGroup(): Observable<UserGroupResp>
    @GET("user/activity-report/export-email")
    fun getExportEmailInfo(): Observable<BaseActivityReportResp<ExportEmail>>
    @POST("user/activity-report/export-email")
    fun postExportEmail(@Body exportEmail: ExportEmail): Observable<BaseActivityReportResp<Boolean>>

    @GET("/api/v1/user/activity-report/summary-watch/{profile_id}")
    fun getSummaryWatch(
        @Path("profile_id") profileId: String
    ): Observable<BaseActivityReportResp<SummaryWatchResp>>

    @GET("/api/v1/user/activity-report/detail-watch/{profile_id}")
    fun getDetailWatch(@Path("profile_id") profileId: String,
                       @Query("offset") offset: Int,
                       @Query("limit") limit: Int
    ): Observable<BaseActivityReportResp<DetailWatchResp>>


}
