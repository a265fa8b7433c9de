/*
 * Reply to an account-deletion OTP request: optional status and message, and a required OTP
 * object.
 */
package dorvivio.phim.tv.shared.models.user

data class AccountDeletionRequestOtpResponse(
    private val status: String? = null,
    private val msg: String? = null,
    private val otp: OtpObjectAccountDeletion
)
