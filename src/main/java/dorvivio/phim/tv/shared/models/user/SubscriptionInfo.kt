/*
 * Groups the expired, remaining and in-use subscription sections under snake_case keys; each
 * section defaults to an empty instance of its own type.
 */
package dorvivio.phim.tv.shared.models.user

import com.google.gson.annotations.SerializedName

data class SubscriptionInfo(
	@SerializedName("subscription_expired")
	val subscriptionExpired: SubscriptionExpired = SubscriptionExpired(),
	@SerializedName("subscription_remain")
	val subscriptionRemain: SubscriptionRemain = SubscriptionRemain(),
	@SerializedName("subscription_use")
	val subscriptionUse: SubscriptionUse = SubscriptionUse()
)
