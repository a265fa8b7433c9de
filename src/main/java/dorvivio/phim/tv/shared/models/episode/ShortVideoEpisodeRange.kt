/*
 * Pairs a season id with a list of string items for that season.
 */
package dorvivio.phim.tv.shared.models.episode

data class ShortVideoEpisodeRange(
    val items: List<String>,
    val seasonId: String,
)
