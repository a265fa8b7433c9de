/*
 * Request body naming the device to sign out, sent as device_id.
 */
package dorvivio.phim.tv.shared.models.user

import com.google.gson.annotations.SerializedName

data class Logout(
    @SerializedName("device_id")
    val deviceId: String
)
