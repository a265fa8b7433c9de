/*
 * Full product record parsed by Gson, with nested Images, a Price and a list of related products.
 */
package dorvivio.phim.tv.shared.models.shop

import com.google.gson.annotations.SerializedName

data class Product(
    val description: String,
    val id: String,
    val images: Images,
    val title: String,
    val price: Price,
    @SerializedName("related_product")
    val relatedProduct: List<RelatedProduct>,
    @SerializedName("share_url")
    val shareUrl: String,
    @SerializedName("trailer_link")
    val trailerLink: String,
    val uri: String
)
