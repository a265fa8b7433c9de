package dorvivio.phim.tv.shared.models.zaltevan

import com.google.gson.annotations.SerializedName

/**
 * Answer to a submitted quiz option; statusCode 400 rejects it, 2 carries a notice.
 */
data class AnswerResponse(
    @SerializedName("status_code")
    val statusCode: Int? = null,

    @SerializedName("message")
    val message: Message? = null
) {
    data class Message(
        @SerializedName("text")
        val text: String? = null,
        /** The option the server recorded for the question. */
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("is_correct")
        val isCorrect: Boolean? = null
    )
}
