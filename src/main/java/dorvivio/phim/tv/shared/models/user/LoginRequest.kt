/*
 * Username and password login body with country code, platform, model and device details; country
 * and device fields serialize to snake_case keys, and none has a default.
 */
package dorvivio.phim.tv.shared.models.user

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    val username: String,
    val password: String,
    @SerializedName("country_code")
    val countryCode: String,
    val platform: String,
    val model: String,
    @SerializedName("device_id")
    val deviceId: String,
    @SerializedName("device_name")
    val deviceName: String,
    @SerializedName("device_type")
    val deviceType: String,
)
