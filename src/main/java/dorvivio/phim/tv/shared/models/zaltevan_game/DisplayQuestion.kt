package dorvivio.phim.tv.shared.models.zaltevan_game

import com.google.gson.annotations.SerializedName

/**
 * A quiz question on screen: its text, options and answer time (seconds, as text).
 */
data class DisplayQuestion(
    @SerializedName("question_id")
    val questionId: String = "",

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("content")
    val content: String? = null,

    @SerializedName("current")
    val current: String? = null,

    @SerializedName("total")
    val total: String? = null,

    @SerializedName("time")
    val time: String? = null,

    @SerializedName("image_url")
    val imageUrl: String? = null,

    @SerializedName("options")
    var options: List<Option>? = null
)
