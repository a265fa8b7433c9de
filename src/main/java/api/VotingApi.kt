/*
 * Declares the voting calls for campaigns, questions, options, charts, history, account turns,
 * voting and lucky-draw submission. Reads are GETs with ids in the path. vote and submitLuckyDraw
 * are form-encoded POSTs that return the updated Turn and a LuckyDraw result.
 */
package api

import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import dorvivio.phim.tv.shared.models.voting.Campaign
import dorvivio.phim.tv.shared.models.voting.LuckyDraw
import dorvivio.phim.tv.shared.models.voting.Option
import dorvivio.phim.tv.shared.models.voting.Question
import dorvivio.phim.tv.shared.models.voting.Turn
import dorvivio.phim.tv.shared.models.voting.VoteHistoryRecords

interface VotingApi {
    @GET("voting/campaign")
    fun getCampaign(): Observable<Campaign>

    /**
     * The campaign and question calls share the voting/{id} prefix. They are distinguished only by
     * the suffix that follows the id.
     */
    @GET("voting/{campaign_id}/question")
    fun getCampaignQuestions(
        @Path("campaign_id") campaign_id: String
    ): Observable<Question>

    @GET("voting/{question_id}/option")
    fun getQuestionOptions(
        @Path("question_id") question_id: String
    ): Observable<Option>

    /**
     * Reaches options through the campaign rather than through a question, using the
     * voting/campaign/{id}/option path.
     */
    @GET("voting/campaign/{campaign_id}/option")
    fun getCampaignOptions(
        @Path("campaign_id") campaign_id: String
    ): Observable<Option>

    @GET("voting/{question_id}/option_chart")
    fun getOptionChart(
        @Path("question_id") question_id: String
    ): Observable<Option>

    @GET("voting/{question_id}/final_chart")
    fun getFinalChart(
        @Path("question_id") question_id: String
    ): Observable<Option>

    /**
     * question_id is an Int here, while every other id in this interface is a String.
     */
    @GET("voting/{question_id}/history")
    fun getVoteHistory(
        @Path("question_id") question_id: Int
    ): Observable<VoteHistoryRecords>

    @GET("account/turn")
    fun getAccountTurn(): Observable<Turn>

    /**
     * The leading slash makes Retrofit drop any path on the base URL, including one from an
     * API_BASE_URL override. A null option_id field is omitted from the form by Retrofit.
     * submitLuckyDraw resolves the same way.
     */
    @FormUrlEncoded
    @POST("/voting/vote")
    fun vote(
        @Field("option_id") option_id: String?
    ): Observable<Turn>

    @FormUrlEncoded
    @POST("/voting/lucky_draw/submit")
    fun submitLuckyDraw(
        @Field("lucky_draw_id") lucky_draw_id: String,
        @Field("lucky_draw_number") lucky_draw_number: String,
        @Field("option_id") option_id: String
    ): Observable<LuckyDraw>


}
