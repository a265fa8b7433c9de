package dorvivio.phim.tv.shared.models.zaltevan_game

import com.google.gson.annotations.SerializedName

/**
 * The reveal of a quiz question: the right option(s) and each option's final value.
 */
data class DisplayTrueQuestion(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("true_option_id")
    val trueOptionId: String? = null,

    @SerializedName("answers")
    val answers: List<String>? = null,

    @SerializedName("options")
    val options: List<Option>? = null
)
