package dorvivio.phim.tv.shared.models.comment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The author of a comment as shown beside it.
 */
data class CommentUser(
    @SerializedName("name")
    val name: String? = null,

    @SerializedName("avatar")
    val avatar: String? = null
) : Serializable
