/*
 * Request body that describes this device; model defaults to Build.MODEL when the instance is
 * built, while the three device_* fields must be supplied.
 */
package dorvivio.phim.tv.shared.models.user

import android.os.Build
import com.google.gson.annotations.SerializedName

data class RestoreAccountRequest(
	val platform: String = "android",
	val model: String = Build.MODEL,
	
	@SerializedName("device_id")
	val deviceId: String,
	
	@SerializedName("device_name")
	val deviceName: String,
	
	@SerializedName("device_type")
	val deviceType: String
)
