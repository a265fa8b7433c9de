/*
 * One expired subscription entry; expired_date stays a raw String, and every field defaults to
 * empty.
 */
package dorvivio.phim.tv.shared.models.user

import com.google.gson.annotations.SerializedName

data class SubscriptionExpiredItem (
	val description : String = "",
	@SerializedName("expired_date")
	val expiredDate : String = "",
	val image : String = "",
	val name : String = ""
)
