/*
 * One active subscription entry; is_telco, recurring and user_status_recurring arrive as Int
 * values defaulting to 0, and both dates, including next_recurring_date, stay raw strings.
 */
package dorvivio.phim.tv.shared.models.user

import com.google.gson.annotations.SerializedName

data class SubscriptionUseItem (
	val description : String = "",
	@SerializedName("expired_date")
	val expiredDate : String = "",
	val image : String = "",
	@SerializedName("is_telco")
	val isTelco : Int = 0,
	val name: String = "",
	@SerializedName("next_recurring_date")
	val nextRecurringDate : String = "",
	@SerializedName("payment_method")
	val paymentMethod : String = "",
	val recurring: Int = 0,
	@SerializedName("sub_id")
	val subId : String = "",
	@SerializedName("user_status_recurring")
	val userStatusRecurring: Int = 0
)
