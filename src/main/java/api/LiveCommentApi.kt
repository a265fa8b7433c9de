/*
 * Declares reading and posting of live comments under the comment host that ApiClient2 assigns.
 */
package api

import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import dorvivio.phim.tv.shared.models.comment.CommentLive

interface LiveCommentApi {
    @GET("backend/live-comment/comment/{id}")
    fun getLiveComments(
        @Path("id") id: String,
        @Query("limit") limit: Int
    ): Observable<CommentLive>

    @FormUrlEncoded
    @POST("backend/live-comment/comment/{content_id}")
    fun postLiveComment(
        @Path("content_id") eventId: String,
        @Field("comment") ticketId: String,
        @Field("name") token: String,
        @Field("phone_number") id: String,
        @Field("email") sessionId: String,
        @Field("avatar") occultUri: String
    ): Observable<String>
}
