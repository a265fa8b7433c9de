package dorvivio.phim.tv.shared.models.zaltevan

import com.google.gson.annotations.SerializedName

/**
 * Result of a finished quiz game for the user: right answers against what wins, and the prize.
 */
data class AwardDetail(
    @SerializedName("correct_answers")
    val correctAnswers: Int = 0,

    @SerializedName("max_winners")
    val maxWinners: Int = 0,

    @SerializedName("total_players")
    val totalPlayers: Int = 0,

    @SerializedName("price")
    val price: Long = 0L
)
