package dorvivio.phim.tv.shared.models.comment

import com.google.gson.annotations.SerializedName

/**
 * One page of comments on a shop product.
 */
data class CommentVieShop(
    @SerializedName("items")
    val items: List<ItemVieShop> = emptyList(),

    @SerializedName("metadata")
    val metadata: Metadata = Metadata()
)
