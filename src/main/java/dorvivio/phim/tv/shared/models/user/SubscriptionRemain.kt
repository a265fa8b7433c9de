/*
 * Remaining subscriptions with a total; items is typed as Any, so Gson fills it with generic
 * values.
 */
package dorvivio.phim.tv.shared.models.user

data class SubscriptionRemain(
	val items: List<Any> = emptyList(),
	val total: Int = 0
)
