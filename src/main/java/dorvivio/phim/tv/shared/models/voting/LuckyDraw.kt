/*
 * Envelope holding a status code, a message and one lucky draw outcome.
 */
package dorvivio.phim.tv.shared.models.voting

data class LuckyDraw(
    val code: Int,
    val msg: String,
    val result: ResultLuckyDraw
)
