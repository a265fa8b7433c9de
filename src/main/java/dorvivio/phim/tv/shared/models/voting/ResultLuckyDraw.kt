/*
 * Lucky draw outcome that carries only a success flag.
 */
package dorvivio.phim.tv.shared.models.voting

data class ResultLuckyDraw(
    val success: Boolean
)
