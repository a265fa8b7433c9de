/*
 * Nullable JSON form of a TVOD package's business info. toTvodBusinessModel chooses the concrete
 * model based on whether pre_order is present. It fills each missing field with -1, an empty
 * string or 0.
 */
package dorvivio.phim.tv.shared.models.billing

import com.google.gson.annotations.SerializedName

/**
 * Business info of an TVOD package.
 */
data class BizInfoResp(
    @SerializedName("tvod_product_id") private val tvodProductId: Int? = null,
    @SerializedName("android_product_id") private val androidProductId: String? = null,
    @SerializedName("ios_product_id") private val iosProductId: String? = null,
    @SerializedName("price") private val price: Long? = null,
    @SerializedName("price_msg") private val priceMsg: String? = null,
    @SerializedName("waiting_dur") private val waitingDur: Int? = null,
    @SerializedName("waiting_dur_msg") private val waitingDurMsg: String? = null,
    @SerializedName("consuming_dur") private val consumingDur: Int? = null,
    @SerializedName("consuming_dur_msg") private val consumingDurMsg: String? = null,
    @SerializedName("to_vod") private val toVod: Int? = null,
    @SerializedName("pre_order") private val preOrder: PreOrderResp? = null,
) {
    /**
     * Price is divided by 100 with integer division, so 150000 becomes 1500 and 12345 becomes 123;
     * a null price gives 0.
     */
    fun toTvodBusinessModel(): TvodBusinessModel {
        // preOrder is a private val, so this null check smart-casts it and preOrder.toPreOrder()
        // needs no safe call.
        return if (preOrder != null) {
            PreOrderBizInfo(
                tvodProductId ?: -1,
                androidProductId ?: "",
                iosProductId ?: "",
                price?.let { it / 100 } ?: 0,
                priceMsg ?: "",
                waitingDur ?: 0,
                waitingDurMsg ?: "",
                consumingDur ?: 0,
                consumingDurMsg ?: "",
                toVod ?: 0,
                preOrder.toPreOrder()
            )
        } else {
            // Without a pre-order, toVod is not carried over, because BizInfo has no field for it.
            BizInfo(
                tvodProductId ?: -1,
                androidProductId ?: "",
                iosProductId ?: "",
                price?.let { it / 100 } ?: 0,
                priceMsg ?: "",
                waitingDur ?: 0,
                waitingDurMsg ?: "",
                consumingDur ?: 0,
                consumingDurMsg ?: ""
            )
        }
    }

}
