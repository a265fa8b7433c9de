package dorvivio.phim.tv.shared.models.live.details

/**
 * Description, title and url text attached to a live-details Item.
 */
data class Seo(
    val description: String,
    val title: String,
    val url: String
)
