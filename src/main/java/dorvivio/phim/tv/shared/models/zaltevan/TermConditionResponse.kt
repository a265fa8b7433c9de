package dorvivio.phim.tv.shared.models.zaltevan

import com.google.gson.annotations.SerializedName

/**
 * Answer of the quiz terms calls. statusCode/status 0 is success; detail (content in some
 * answers) describes the game.
 */
data class TermConditionResponse(
    @SerializedName("status_code")
    val statusCode: Int? = null,

    @SerializedName("status")
    val status: Int? = null,

    @SerializedName("detail")
    val detail: TermConditionResponseDetail? = null,

    @SerializedName("content")
    val content: TermConditionResponseDetail? = null
)
