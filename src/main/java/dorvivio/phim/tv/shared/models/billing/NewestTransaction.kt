/*
 * Holds a product id, purchase time and token, defaulting to empty or zero.
 */
package dorvivio.phim.tv.shared.models.billing

data class NewestTransaction(
    val productId: String = "",
    val purchaseTime: Long = 0L,
    val purchaseToken: String = ""
)
