/*
 * Declares two Retrofit GETs for football ratings and match schedules. Each is filtered by a
 * nullable competition_code, and Retrofit omits a query parameter whose value is null, so passing
 * null sends no filter.
 */
package api

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query
import dorvivio.phim.tv.shared.models.sport.MatchSchedule
import dorvivio.phim.tv.shared.models.sport.Ranking

interface SportApi {
    @GET("backend/cm/v5/football/ratings")
    fun fetchRanking(
        @Query("competition_code") competition_code: String?
    ): Observable<Ranking>

    @GET("backend/cm/v5/football/match")
    fun fetchSchedule(
        @Query("competition_code") competition_code: String?
    ): Observable<MatchSchedule>

}
