package dorvivio.phim.tv.shared.models.billing

import bd.FragmentLookup

/**
 * Model đại diện cho một TVOD Offer
 */
data class TvodOffer(
    @field:FragmentLookup("product_name_msg") val productNameMsg: String?,
    @field:FragmentLookup("duration_msg") val durationMsg: String?,
    @field:FragmentLookup("start_date") val startDate: String?,
    val price: Double?,
    @field:FragmentLookup("price_msg") val priceMsg: String?,
    @field:FragmentLookup("discount_amount") val discountAmount: Double?,
    @field:FragmentLookup("discount_amount_msg") val discountAmountMsg: String?,
    @field:FragmentLookup("total_price") val totalPrice: Double?,
    @field:FragmentLookup("waiting_dur_msg") val waitingDurMsg: String?,
    @field:FragmentLookup("consuming_dur_msg") val conSumingDurMsg: String?,
    @field:FragmentLookup("total_price_msg") val totalPriceMsg: String?,
    @field:FragmentLookup("prom_code") val promCode: String,
    @field:FragmentLookup("android_product_id") val androidProductId: String
)
