/*
 * Pre-order start and end times with an optional price; Serializable, like the TvodDetail that
 * embeds it.
 */
package dorvivio.phim.tv.shared.models.tvod

import java.io.Serializable

data class BannerPreOrder(
    var pre_order_started_at: Long = 0L,
    var pre_order_ended_at: Long = 0L,
    var pre_order_price: Double? = null
): Serializable
