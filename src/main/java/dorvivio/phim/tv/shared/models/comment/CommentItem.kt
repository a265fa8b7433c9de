package dorvivio.phim.tv.shared.models.comment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One comment on a content. createdAt is in seconds; pin is 1 for the pinned comment.
 */
data class CommentItem(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("created_at")
    val createdAt: Long = 0L,

    @SerializedName("pin")
    val pin: Int = 0,

    @SerializedName("user")
    val user: CommentUser = CommentUser()
) : Serializable
