/*
 * User record with profile fields, current and daily maximum turn counts, and a lucky draw id.
 */
package dorvivio.phim.tv.shared.models.voting

data class Result(
    val avatar: String,
    val current_turn: Int,
    val daily_max_turn: Int,
    val email: String,
    val name: String,
    val phone: String,
    val user_id: String,
    val lucky_draw_id: String
)
