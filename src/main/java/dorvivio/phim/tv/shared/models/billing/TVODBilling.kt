/*
 * Groups business entries, benefit info and watch history; all default empty.
 */
package dorvivio.phim.tv.shared.models.billing

data class TVODBilling(
    val bizInfo: List<TvodBusinessModel> = emptyList(),
    val benefitInfo: BenefitInfo = BenefitInfo(),
    val watchHistory: List<Any> = emptyList()
)
