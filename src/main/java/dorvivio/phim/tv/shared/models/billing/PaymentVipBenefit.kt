/*
 * Pairs one benefit's free-tier and VIP-tier descriptions with an icon string.
 */
package dorvivio.phim.tv.shared.models.billing

data class PaymentVipBenefit(
    val free_description: String,
    val vip_description: String,
    val icon: String
)
