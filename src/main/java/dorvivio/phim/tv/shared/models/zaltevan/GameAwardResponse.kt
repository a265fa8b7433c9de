package dorvivio.phim.tv.shared.models.zaltevan

import com.google.gson.annotations.SerializedName

/**
 * Answer of the quiz award call; statusCode 400 means no award yet.
 */
data class GameAwardResponse(
    @SerializedName("status_code")
    val statusCode: Int? = null,

    @SerializedName("detail")
    val detail: AwardDetail? = null
)
