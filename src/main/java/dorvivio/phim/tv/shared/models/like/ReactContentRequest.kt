package dorvivio.phim.tv.shared.models.like

import com.google.gson.annotations.SerializedName

/**
 * Body of the react call: which content and the reaction wanted (2 = like).
 */
data class ReactContentRequest(
    @SerializedName("content_id")
    val contentId: String,

    @SerializedName("status")
    val status: Int
)
