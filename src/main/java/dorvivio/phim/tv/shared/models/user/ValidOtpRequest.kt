/*
 * Request that pairs a confirmation_no with the entered code; platform defaults to android.
 */
package dorvivio.phim.tv.shared.models.user

import com.google.gson.annotations.SerializedName

data class ValidOtpRequest(
	@SerializedName("confirmation_no")
	val confirmationNo: String,
	val code: String,
	val platform: String = "android"
)
