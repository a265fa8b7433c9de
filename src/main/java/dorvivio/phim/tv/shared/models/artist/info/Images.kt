/*
 * Holds the avatar image string that ArtistInfo exposes as images.
 */
package dorvivio.phim.tv.shared.models.artist.info

data class Images(
    val avatar: String
)
