/*
 * Immutable holder of three strings (a PIN code, a confirmNo and an OTP code), none of them
 * readable from outside the class.
 */
package dorvivio.phim.tv.shared.models.multi_profile

data class MultiProfileResetPinPinReq (
    private val pinCode: String,
    private val confirmNo: String,
    private val otpCode: String
)
