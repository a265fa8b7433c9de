/*
 * Pairs a nullable list of banner strings with a single package_id.
 */
package dorvivio.phim.tv.shared.models.live.details

data class IapBannerItem(
    val banners: List<String>?,
    val package_id: Int
)
