package dorvivio.phim.tv.shared.models.comment

import com.google.gson.annotations.SerializedName

/**
 * One page of comments of a content.
 */
data class CommentListResp(
    @SerializedName("items")
    val commentItems: List<CommentItem>? = null,

    @SerializedName("metadata")
    val metadata: Metadata? = null
)
