package dorvivio.phim.tv.shared.models.messag

/**
 * Text and link fields carried by each Item, all as strings.
 */
data class Seo(
    val description: String,
    val share_url: String,
    val title: String,
    val url: String
)
