/*
 * Declares a single Retrofit GET that fetches TVOD reminders for a window set by
 * time_length_future and time_length_past, returning a bare list with no DefaultResponse wrapper.
 */
package api

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query
import dorvivio.phim.tv.shared.models.tvod.TvodRemindResp

interface CalteTroApi {
    @GET("backend/user/tvod/reminders")
    fun getTvodReminders(
        @Query("time_length_future") timeLengthFuture: Int,
        @Query("time_length_past") timeLengthPast: Int,
        @Query("platform") platform: String,
        @Query("api_version") apiVersion: Int
    ): Observable<List<TvodRemindResp>>

}
