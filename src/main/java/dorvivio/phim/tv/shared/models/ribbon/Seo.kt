package dorvivio.phim.tv.shared.models.ribbon

/**
 * This has the same fields as SeoX, but data class equality is per type, so a Seo never equals a
 * SeoX.
 */
data class Seo(
    val description: String,
    val share_url: String,
    val title: String,
    val url: String
)
