package dorvivio.phim.tv.shared.models.artist.related

/**
 * Type of Related.seo; data-class equality compares all four string fields.
 */
data class SeoX(
    val description: String,
    val share_url: String,
    val title: String,
    val url: String
)
