/*
 * Same three fields as Error, but public so callers can read them.
 */
package dorvivio.phim.tv.shared.models

data class ErrorResponse(
    val data: String,
    val error: Int,
    val message: String
)
