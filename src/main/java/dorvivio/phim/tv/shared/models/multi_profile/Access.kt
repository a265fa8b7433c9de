/*
 * Carries a numeric code and message text alongside a Result value.
 */
package dorvivio.phim.tv.shared.models.multi_profile

data class Access(
    val code: Int,
    val message: String,
    val result: Result
)
