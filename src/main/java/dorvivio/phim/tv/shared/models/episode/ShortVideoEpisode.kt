/*
 * Holds one page of episode items for a season, together with that page's index.
 */
package dorvivio.phim.tv.shared.models.episode

data class ShortVideoEpisode(
    val items: List<Item>?,
    var pageIndex: Int,
    var seasonId: String,
)
