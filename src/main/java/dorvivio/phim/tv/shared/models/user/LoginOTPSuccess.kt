/*
 * Successful OTP login: access token, a first-login flag defaulting to false, and a typed Profile.
 */
package dorvivio.phim.tv.shared.models.user

data class LoginOTPSuccess(
    val access_token: String,
    val is_first_login: Boolean = false,
    val profile: Profile
)
