package dorvivio.phim.tv.shared.models.user

import bd.b_2

/**
 * Sends a token instead of a username and password; all fields are required.
 */
data class LoginOidcRequest(
    val token: String,
    val platform: String,
    val model: String,
    @b_2("device_id")
    val deviceId: String,
    @b_2("device_name")
    val deviceName: String,
    @b_2("device_type")
    val deviceType: String,
)
