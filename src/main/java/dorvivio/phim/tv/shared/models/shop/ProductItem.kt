package dorvivio.phim.tv.shared.models.shop

/**
 * images is the only nullable field, so callers must handle its absence.
 */
data class ProductItem(
    val description: String,
    val id: String,
    val images: Images?,
    val odr: Int,
    val product_id: String,
    val product_slug: String,
    val sale_price: Long,
    val title: String,
    val trailer_link: String,
    val uri: String
)
