package dorvivio.phim.tv.shared.models.comment

import com.google.gson.annotations.SerializedName

/**
 * One live-stream chat comment. createdAt is in seconds; commentId tells repeats apart.
 */
data class Data(
    @SerializedName("name")
    val name: String? = null,

    @SerializedName("avatar")
    val avatar: String? = null,

    @SerializedName("comment")
    val comment: String? = null,

    @SerializedName("created_at")
    val createdAt: Long = 0L,

    @SerializedName("id")
    val commentId: String? = null
)
