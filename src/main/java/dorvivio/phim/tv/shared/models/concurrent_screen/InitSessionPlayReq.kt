package dorvivio.phim.tv.shared.models.concurrent_screen

import com.google.gson.annotations.SerializedName

/**
 * Body of the play-session init request.
 */
data class InitSessionPlayReq(
    @SerializedName("user_name")
    val userName: String?,

    @SerializedName("title_id")
    val titleId: String?,

    @SerializedName("episode_id")
    val episodeId: String?,

    @SerializedName("movie_id")
    val movieId: String?,

    @SerializedName("title_name")
    val titleName: String?,

    @SerializedName("content_group")
    val contentGroup: String?
)
