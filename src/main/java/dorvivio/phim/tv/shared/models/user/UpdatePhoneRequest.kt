/*
 * Request body that needs phone and country_code, with platform set to android by default.
 */
package dorvivio.phim.tv.shared.models.user

import com.google.gson.annotations.SerializedName

data class UpdatePhoneRequest(
	val phone: String,
	@SerializedName("country_code")
	val countryCode: String,
	val platform: String = "android"
)
