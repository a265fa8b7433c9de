package dorvivio.phim.tv.shared.models.shop

/**
 * Unlike ProductItem, images is non-null here and related_product is a non-null list.
 */
data class Product(
    val description: String,
    val id: String,
    val images: Images,
    val title: String,
    val price: Price,
    val related_product: List<RelatedProduct>,
    val share_url: String,
    val trailer_link: String,
    val uri: String
)
