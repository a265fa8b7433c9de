package dorvivio.phim.tv.shared.models.ribbon

/**
 * Identical fields to ribbon.Seo, but this is a separate type.
 */
data class SeoX(
    val description: String,
    val share_url: String,
    val title: String,
    val url: String
)
