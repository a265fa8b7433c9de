package dorvivio.phim.tv.shared.models.comment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Counts that come with the first page of comments. count is raised locally when the user posts.
 */
data class Metadata(
    @SerializedName("total")
    val total: Long = 0L,

    @SerializedName("count")
    var count: Long = 0L,

    @SerializedName("comment_count")
    val commentCount: Long = 0L
) : Serializable
