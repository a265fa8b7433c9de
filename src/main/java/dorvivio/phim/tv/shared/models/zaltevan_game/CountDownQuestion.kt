package dorvivio.phim.tv.shared.models.zaltevan_game

import com.google.gson.annotations.SerializedName

/**
 * Countdown to the next quiz question: its number out of total, and when it shows (seconds).
 */
data class CountDownQuestion(
    @SerializedName("current")
    val current: Int = 0,

    @SerializedName("total")
    val total: Int = 0,

    @SerializedName("end_time")
    val endTime: Long = 0L,

    @SerializedName("image_url")
    val imageUrl: String? = null
)
