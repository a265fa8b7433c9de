/*
 * Holds an error's numeric code and its message text.
 */
package dorvivio.phim.tv.shared.models.multi_profile

data class BaseErrorResp(
    val code: Int,
    val message: String
)
