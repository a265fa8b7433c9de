/*
 * Request body for asking for an OTP: username and country code are required, while platform,
 * device model and device fields take defaults.
 */
package dorvivio.phim.tv.shared.models.user

import android.os.Build
import com.google.gson.annotations.SerializedName

/**
 * Build.MODEL is read each time an instance is built without an explicit model.
 */
data class OtpRequest(
    val username: String,
    @SerializedName("country_code")
    val countryCode: String,
    val platform: String = "android",
    val model: String = Build.MODEL,
    @SerializedName("device_id")
    val deviceId: String = "",
    @SerializedName("device_name")
    val deviceName: String = "",
    @SerializedName("device_type")
    val deviceType: String = ""
)
