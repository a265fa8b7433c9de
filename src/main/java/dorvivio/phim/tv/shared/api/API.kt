/*
 * Declares the backend's Retrofit endpoints for the user profile, search and watch history,
 * watch-later paging, ratings, comments, activity messages and a geo check, and each call returns
 * an RxJava Observable. Callers get an implementation only through createApi, which builds an
 * ApiClient from AppConfig values and optional preference storage, and then asks it for this
 * interface. The string-typed results carry whatever body the client's converters produce.
 */
package dorvivio.phim.tv.shared.api

import android.content.Context
import androidx.annotation.Keep
import api.ApiClient
import io.reactivex.Observable
import app.common.AppConfig
import dagger.hilt.android.EntryPointAccessors
import app.ads.OutStreamAdsProvider
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import dorvivio.phim.tv.shared.models.GeoCheckResponse
import dorvivio.phim.tv.shared.models.cnwatch.WatchLaterResponse
import dorvivio.phim.tv.shared.models.comment.CommentItem
import dorvivio.phim.tv.shared.models.comment.CommentListResp
import dorvivio.phim.tv.shared.models.messag.MessageRp
import dorvivio.phim.tv.shared.models.user.Profile

@Keep
interface API {
    /**
     * Both values are sent as form-encoded body fields, so the request cannot be made without the
     * FormUrlEncoded annotation.
     */
    @FormUrlEncoded
    @POST("backend/cm/activity/message")
    fun getMessage(
        @Field("message_id") messageId: String,
        @Field("action") action: String
    ): Observable<MessageRp>

    @GET("backend/user/profile")
    fun getProfile(
        @Query("device_name") device_name: String,
        @Query("model") model: String,
        @Query("device_type") device_type: String
    ): Observable<Profile>

    @DELETE("backend/cm/activity/search_histories")
    fun clearSearchHistory(): Observable<String>

    /**
     * Profile values go in the form body, while the device details travel in the query string, as
     * in getProfile.
     */
    @FormUrlEncoded
    @POST("backend/user/profile")
    fun updateProfile(
        @Field("given_name") givenName: String,
        @Field("dob") dob: String,
        @Field("gender") gender: String,
        @Field("allow_push") allow_push: String,
        @Query("device_name") device_name: String,
        @Query("model") model: String,
        @Query("device_type") device_type: String
    ): Observable<String>

    @GET("backend/cm/v5/geo-check")
    fun getGeoCheck(): Observable<GeoCheckResponse>

    @DELETE("backend/cm/activity/watchmore")
    fun deleteHistoryWatch(@Query("is_all") isAll: Boolean): Observable<String>

    @GET("backend/cm/activity/watchlater")
    fun getWatchLater(@Query("limit") limit: Int, @Query("page") page: Int): Observable<WatchLaterResponse>

    /**
     * Both id and rate are filled into URL path segments, and the request has no body.
     */
    @POST("backend/cm/activity/rating/{id}/{rate}")
    fun rating(
        @Path("id") id: String,
        @Path("rate") rate: String): Observable<String>

    /**
     * Although it is a POST, this call sends no body, and paging is done only by limit and page in
     * the query string.
     */
    @POST("backend/cm/activity/content/{id}/comments")
    fun getComment(@Path("id") id: String, @Query("limit") limit: Int, @Query("page") page: Int): Observable<CommentListResp>

    @FormUrlEncoded
    @POST("backend/cm/activity/content/{id}/user-comment")
    fun addComment(@Path("id") id: String, @Field("message") message: String): Observable<CommentItem>

    companion object {

        // A null context is allowed; the client is then built without preference storage. The host
        // is the API_ENV config value put in front of the fixed domain, or API_BASE_URL when set.
        fun createApi(context: Context?): API {
            val appProvider = context?.let {
                EntryPointAccessors.fromApplication(it.applicationContext, OutStreamAdsProvider::class.java)
            }

            // A single "platform" header is set on the client before createService is called.
            val headers = hashMapOf("platform" to "android")
            return ApiClient(
                AppConfig.INSTANCE["API_BASE_URL"].ifEmpty { "https://${AppConfig.INSTANCE["API_ENV"]}media.example/" },
                appProvider?.getPreferenceStorage(),
                AppConfig.INSTANCE
            ).apply {
                extraHeaders = headers
            }.createService(API::class.java)
        }
    }

}
