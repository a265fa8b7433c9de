/*
 * Declares the quiz calls for terms, awards, user rewards, term acceptance and answer submission
 * under the game host that ApiClient2 assigns. The two POSTs are form-encoded, and both send the
 * device model as a field.
 */
package api

import android.os.Build
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import dorvivio.phim.tv.shared.models.zaltevan.AnswerResponse
import dorvivio.phim.tv.shared.models.zaltevan.GameAwardResponse
import dorvivio.phim.tv.shared.models.zaltevan.TermConditionResponse
import dorvivio.phim.tv.shared.models.zaltevan_reward.UserRewardsResp

interface ZaltevanQuizApi {

    @GET("quiz/terms/{content_id}")
    fun getTermConditions(@Path("content_id") contentId: String): Observable<TermConditionResponse>

    @GET("quiz/award/{content_id}")
    fun getGameAward(@Path("content_id") contentId: String): Observable<GameAwardResponse>

    @GET("quiz/result-user")
    fun getUserRewards(): Observable<UserRewardsResp>

    /**
     * The Kotlin default fills model with Build.MODEL when a caller omits it, so Retrofit only
     * ever sees the resulting value.
     */
    @FormUrlEncoded
    @POST("quiz/terms/{content_id}")
    fun postTermConditions(
        @Path("content_id") contentId: String,
        @Field("status") status: String,
        @Field("model") model: String = Build.MODEL
    ): Observable<TermConditionResponse>


    /**
     * Unlike postTermConditions, model has no default here, so callers must supply it along with
     * platform.
     */
    @FormUrlEncoded
    @POST("quiz/option/{question_id}")
    fun submitAnswer(
        @Path("question_id") id: String,
        @Field("option_id") optionId: String,
        @Field("platform") platform: String,
        @Field("model") model: String
    ): Observable<AnswerResponse>
}
