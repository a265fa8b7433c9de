/*
 * Maps a JSON pre-order response, with every key optional, onto a PreOrder whose fields are all
 * non-null.
 */
package dorvivio.phim.tv.shared.models.billing

import com.google.gson.annotations.SerializedName

data class PreOrderResp(
    @SerializedName("allow") private val allow: Int? = null,
    @SerializedName("until") private val until: Long? = null,
    @SerializedName("android_product_id") private val androidProductId: String? = null,
    @SerializedName("ios_product_id") private val iosProductId: String? = null,
    @SerializedName("price") private val price: Long? = null,
    @SerializedName("price_msg") private val priceMsg: String? = null,
    @SerializedName("started_at") private val startedAt: Long? = null
) {
    /**
     * Each null becomes 0 or an empty string; price is divided with Long arithmetic, which drops
     * the remainder, so 12345 becomes 123 and 99 becomes 0.
     */
    fun toPreOrder(): PreOrder {
        return PreOrder(
            allow = this.allow ?: 0,
            until = this.until ?: 0,
            androidProductId = this.androidProductId ?: "",
            iosProductId = this.iosProductId ?: "",
            // the response price is scaled by 100
            price = this.price?.div(100) ?: 0,
            priceMsg = this.priceMsg ?: "",
            startedAt = this.startedAt ?: 0
        )
    }
}
