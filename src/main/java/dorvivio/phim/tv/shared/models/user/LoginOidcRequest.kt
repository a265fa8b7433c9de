/*
 * Login body for an OIDC token plus platform, model and device details; the device fields
 * serialize under snake_case keys.
 */
package dorvivio.phim.tv.shared.models.user

import com.google.gson.annotations.SerializedName

data class LoginOidcRequest(
    val token: String,
    val platform: String,
    val model: String,
    @SerializedName("device_id")
    val deviceId: String,
    @SerializedName("device_name")
    val deviceName: String,
    @SerializedName("device_type")
    val deviceType: String,
)
