/*
 * Expired subscription items plus a total, which default to an empty list and zero.
 */
package dorvivio.phim.tv.shared.models.user

data class SubscriptionExpired (
	val items : List<SubscriptionExpiredItem> = emptyList(),
	val total : Int = 0
)
