/*
 * Keeps data, an error code and a message in private fields.
 */
package dorvivio.phim.tv.shared.models

data class Error(
    private val data: String,
    private val error: Int,
    private val message: String
)
