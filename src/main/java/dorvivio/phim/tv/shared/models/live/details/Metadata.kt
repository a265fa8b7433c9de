package dorvivio.phim.tv.shared.models.live.details

/**
 * Holds the limit, page and total values that come with a listing.
 */
data class Metadata(
    val limit: Int,
    val page: Int,
    val total: Int
)
