/*
 * Holds pre-order terms with non-null defaults; PreOrderResp.toPreOrder builds it.
 */
package dorvivio.phim.tv.shared.models.billing

data class PreOrder(
    val allow: Int = 0,
    val until: Long = 0,
    val androidProductId: String = "",
    val iosProductId: String = "",
    val price: Long = 0,
    val priceMsg: String = "",
    val startedAt: Long = 0
)
