/*
 * Pairs a session id with an OTP code; the property names are the JSON keys.
 */
package dorvivio.phim.tv.shared.models.user

data class OtpAccountDeletionRequest(
    var session_id: String,
    var otp_code: String
)
