package dorvivio.phim.tv.shared.models.user

import bd.b_2

/**
 * Unlike LoginMobileRequest, this takes a username plus countryCode; every field is required.
 */
data class LoginRequest(
    val username: String,
    val password: String,
    @b_2("country_code")
    val countryCode: String,
    val platform: String,
    val model: String,
    @b_2("device_id")
    val deviceId: String,
    @b_2("device_name")
    val deviceName: String,
    @b_2("device_type")
    val deviceType: String,
)
