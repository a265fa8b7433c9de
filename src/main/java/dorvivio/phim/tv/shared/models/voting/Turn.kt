package dorvivio.phim.tv.shared.models.voting

import com.google.gson.annotations.SerializedName

/**
 * The account's voting turns: how many it has now, what is left after a vote, and the lucky
 * draw that a vote enters.
 */
data class Turn(
    val code: Int = 0,
    val msg: String? = null,
    val result: TurnResult? = null,
    val vote: Vote = Vote(),
    @SerializedName("lucky_draw")
    val luckyDraw: TurnLuckyDraw = TurnLuckyDraw()
) {
    data class TurnResult(
        @SerializedName("current_turn")
        val currentTurn: Int = 0
    )

    data class Vote(
        val remaining: Int = 0
    )

    data class TurnLuckyDraw(
        val id: String = ""
    )
}
