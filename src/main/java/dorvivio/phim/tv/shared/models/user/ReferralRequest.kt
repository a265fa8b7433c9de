/*
 * Request body that pairs a transaction_id with a referral_code; neither field has a default.
 */
package dorvivio.phim.tv.shared.models.user

import com.google.gson.annotations.SerializedName

data class ReferralRequest(
	@SerializedName("transaction_id")
	val transactionId: String,
	@SerializedName("referral_code")
	val referralCode: String
)
