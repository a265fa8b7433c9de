/*
 * Gson model that maps the JSON keys referral_code and apply_times, defaulting to an empty code
 * and zero.
 */
package dorvivio.phim.tv.shared.models.user

import com.google.gson.annotations.SerializedName

data class ReferralInfo(
	@SerializedName("referral_code") val referralCode: String = "",
	@SerializedName("apply_times") val applyTimes: Int = 0
)
