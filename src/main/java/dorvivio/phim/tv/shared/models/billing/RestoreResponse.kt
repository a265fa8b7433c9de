/*
 * Holds a status code and debug message, both required, both private.
 */
package dorvivio.phim.tv.shared.models.billing

data class RestoreResponse(
    private val status: Int,
    private val debug_message: String
)
