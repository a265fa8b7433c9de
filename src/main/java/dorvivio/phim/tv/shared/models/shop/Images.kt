package dorvivio.phim.tv.shared.models.shop

/**
 * All five fields are non-null with no defaults, so every variant must be supplied.
 */
data class Images(
    val carousel_app: String,
    val carousel_web: String,
    val poster: String,
    val thumbnail: String,
    val title_card: String
)
