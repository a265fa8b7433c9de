package dorvivio.phim.tv.shared.models.user

/**
 * Every field is required; none has a default.
 */
data class LoginMobileRequest(
    val phone_number: String,
    val password: String,
    val platform: String,
    val push_token: String,
    val model: String,
    val device_id: String,
    val device_name: String,
    val device_type: String
)
