/*
 * Wraps an Int is_valid value from JSON, which defaults to 0 when the key is absent.
 */
package dorvivio.phim.tv.shared.models.user

import com.google.gson.annotations.SerializedName

data class ValidReferral(
	@SerializedName("is_valid") val isValid: Int = 0
)
