package dorvivio.phim.tv.shared.models.comment

import com.google.gson.annotations.SerializedName

/**
 * A poll of the live-stream chat: the comments, the pinned one, and how many polls to wait
 * before the next request.
 */
data class CommentLive(
    @SerializedName("data")
    val data: List<Data>? = null,

    @SerializedName("pin_data")
    val pinData: Data? = null,

    @SerializedName("next_request")
    val nextRequest: Int? = null
)
