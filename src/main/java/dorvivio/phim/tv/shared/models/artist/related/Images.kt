/*
 * Holds a single avatar string within the related-artist model package.
 */
package dorvivio.phim.tv.shared.models.artist.related

data class Images(
    val avatar: String
)
