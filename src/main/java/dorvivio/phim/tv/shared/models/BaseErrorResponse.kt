/*
 * Error payload carrying a numeric error code and a message.
 */
package dorvivio.phim.tv.shared.models

data class BaseErrorResponse(
    val error: Int,
    val message: String
)
