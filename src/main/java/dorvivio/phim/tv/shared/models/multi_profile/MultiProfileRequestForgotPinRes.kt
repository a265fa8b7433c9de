/*
 * Data holder pairing a confirmNo string with a private duration that defaults to 0 when absent.
 */
package dorvivio.phim.tv.shared.models.multi_profile

data class MultiProfileRequestForgotPinRes(
    val confirmNo: String,

    private val duration: Int = 0
)
