/*
 * Phone-number login body with credentials, push token and device details; camelCase fields map to
 * snake_case keys, and every value is required.
 */
package dorvivio.phim.tv.shared.models.user

import com.google.gson.annotations.SerializedName

data class LoginMobileRequest(
    val phone_number: String,
    val password: String,
    val platform: String,
    @SerializedName("push_token")
    val pushToken: String,
    val model: String,
    @SerializedName("device_id")
    val deviceId: String,
    @SerializedName("device_name")
    val deviceName: String,
    @SerializedName("device_type")
    val deviceType: String
)
