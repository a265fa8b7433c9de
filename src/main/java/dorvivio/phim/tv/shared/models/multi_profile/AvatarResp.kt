/*
 * Holds a page of avatar sets with its count, page, size and total figures.
 */
package dorvivio.phim.tv.shared.models.multi_profile

data class AvatarResp(
    val count: Int,
    val items: List<AvatarItems>,
    val page: Int,
    val size: Int,
    val total: Int
)
