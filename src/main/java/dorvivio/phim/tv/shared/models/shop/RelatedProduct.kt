/*
 * Related product entry; sale_price here is a String, unlike Price's Long fields.
 */
package dorvivio.phim.tv.shared.models.shop

data class RelatedProduct(
    val description: String,
    val images: Images,
    val name: String,
    val sale_price: String,
    val status: Int,
    val uri: String
)
