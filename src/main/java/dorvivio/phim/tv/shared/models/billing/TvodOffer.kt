package dorvivio.phim.tv.shared.models.billing

import com.google.gson.annotations.SerializedName

/**
 * Model đại diện cho một TVOD Offer
 */
data class TvodOffer(
    @field:SerializedName("product_name_msg") val productNameMsg: String?,
    @field:SerializedName("duration_msg") val durationMsg: String?,
    @field:SerializedName("start_date") val startDate: String?,
    val price: Double?,
    @field:SerializedName("price_msg") val priceMsg: String?,
    @field:SerializedName("discount_amount") val discountAmount: Double?,
    @field:SerializedName("discount_amount_msg") val discountAmountMsg: String?,
    @field:SerializedName("total_price") val totalPrice: Double?,
    @field:SerializedName("waiting_dur_msg") val waitingDurMsg: String?,
    @field:SerializedName("consuming_dur_msg") val conSumingDurMsg: String?,
    @field:SerializedName("total_price_msg") val totalPriceMsg: String?,
    @field:SerializedName("prom_code") val promCode: String,
    @field:SerializedName("android_product_id") val androidProductId: String
)
