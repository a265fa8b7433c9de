/*
 * TVOD price and benefit fields for a content item plus an optional pre-order window; the whole
 * graph is Serializable.
 */
package dorvivio.phim.tv.shared.models.tvod

import java.io.Serializable

data class TvodDetail(
    var price: Double? = null,
    var benefit_type: Int? = null,
    var benefit_ended_at: Long? = null,
    var tvod_benefit_type: Int = 0,
    var pre_order: BannerPreOrder? = null
): Serializable
