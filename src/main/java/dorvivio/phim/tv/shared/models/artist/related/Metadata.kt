/*
 * Carries the limit, page and total counts for the Related list.
 */
package dorvivio.phim.tv.shared.models.artist.related

data class Metadata(
    val limit: Int,
    val page: Int,
    val total: Int
)
