/*
 * Receives the transaction-result JSON through Gson, where any key may be missing or null, and
 * maps it into a TVODBillingResult. Each field keeps its JSON name through @SerializedName, so
 * renaming a Kotlin property does not change parsing. The fields are private, so callers read the
 * values through the conversion below.
 */
package dorvivio.phim.tv.shared.models.billing

import com.google.gson.annotations.SerializedName

data class TVODBillingResultResp(
    @SerializedName("txn_id")
    private var txnId: String? = null,

    @SerializedName("status")
    private var status: Int? = null,

    @SerializedName("error_code_msg")
    private var errorCodeMsg: String? = null,

    @SerializedName("error_desc_msg")
    private var errorDescMsg: String? = null,

    @SerializedName("product_name_msg")
    private var productNameMsg: String? = null,

    @SerializedName("duration_msg")
    private var durationMsg: String? = null,

    @SerializedName("start_date")
    private var startDate: String? = null,

    @SerializedName("total_price_msg")
    private var totalPriceMsg: String? = null,

    @SerializedName("waiting_dur_msg")
    private var waitingDurMsg: String? = null,

    @SerializedName("consuming_dur_msg")
    private var consumingDurMsg: String? = null,
) {
    /**
     * Each null string becomes an empty string and a null status becomes 0, so a response with no
     * keys gives the same values as the TVODBillingResult no-argument constructor.
     */
    fun toTVODBillingResult(): TVODBillingResult {
        return TVODBillingResult(
            txnId = txnId ?: "",
            status = status ?: 0,
            errorCodeMsg = errorCodeMsg ?: "",
            errorDescMsg = errorDescMsg ?: "",
            productNameMsg = productNameMsg ?: "",
            durationMsg = durationMsg ?: "",
            startDate = startDate ?: "",
            totalPriceMsg = totalPriceMsg ?: "",
            waitingDurMsg = waitingDurMsg ?: "",
            consumingDurMsg = consumingDurMsg ?: ""
        )
    }
}
