package dorvivio.phim.tv.shared.models.detailvod

/**
 * Only this SEO type carries share_url. SeoX, SeoXX and SeoXXX lack it.
 */
data class Seo(
    val description: String,
    val title: String,
    val url: String,
    val share_url:String
)
