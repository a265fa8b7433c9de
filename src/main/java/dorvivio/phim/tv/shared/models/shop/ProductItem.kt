/*
 * Product entry held in Ribbon.items and ProductList, with a flat salePrice instead of a nested
 * Price.
 */
package dorvivio.phim.tv.shared.models.shop

import com.google.gson.annotations.SerializedName

data class ProductItem(
    val description: String,
    val id: String,
    val images: Images?,
    val odr: Int,
    @SerializedName("product_id")
    val productId: String,
    @SerializedName("product_slug")
    val productSlug: String,
    @SerializedName("sale_price")
    val salePrice: Long,
    val title: String,
    @SerializedName("trailer_link")
    val trailerLink: String,
    val uri: String
)
