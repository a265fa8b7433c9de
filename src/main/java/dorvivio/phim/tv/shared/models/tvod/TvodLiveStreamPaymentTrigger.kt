/*
 * Pairs the pre-order and post-order banner triggers, each defaulting to an empty
 * OrderBannerTrigger.
 */
package dorvivio.phim.tv.shared.models.tvod

data class TvodLiveStreamPaymentTrigger(
    var preorder: OrderBannerTrigger = OrderBannerTrigger(),
    var postorder: OrderBannerTrigger = OrderBannerTrigger()
)
