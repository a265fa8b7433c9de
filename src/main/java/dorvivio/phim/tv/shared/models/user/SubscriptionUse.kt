package dorvivio.phim.tv.shared.models.user

/**
 * This has the same shape as SubscriptionExpired, but its items carry recurring-payment fields.
 */
data class SubscriptionUse (
	val items : List<SubscriptionUseItem> = emptyList(),
	val total : Int = 0
)
