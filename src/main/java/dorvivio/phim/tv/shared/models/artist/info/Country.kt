/*
 * Pairs a country's id with its display name for ArtistInfo.
 */
package dorvivio.phim.tv.shared.models.artist.info

data class Country(
    val id: String,
    val name: String
)
