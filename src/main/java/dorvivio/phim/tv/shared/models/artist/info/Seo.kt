package dorvivio.phim.tv.shared.models.artist.info

/**
 * Used by ArtistInfo; the related package has its own identically shaped types.
 */
data class Seo(
    val description: String,
    val share_url: String,
    val title: String,
    val url: String
)
