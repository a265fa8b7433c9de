package dorvivio.phim.tv.shared.models.artist.related

/**
 * Same fields as SeoX, but Related's seo property accepts only SeoX.
 */
data class Seo(
    val description: String,
    val share_url: String,
    val title: String,
    val url: String
)
