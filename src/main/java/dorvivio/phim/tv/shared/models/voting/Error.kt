/*
 * Error envelope with a status code, a message and a plain string result.
 */
package dorvivio.phim.tv.shared.models.voting

data class Error(
    val code: Int,
    val msg: String,
    val result: String
)
