/*
 * Receives one transaction record as parsed by Gson, with every field nullable so absent or null
 * JSON keys arrive as null, and converts it into the non-null TransactionHistoryItem. The
 * properties are private, so toTransactionHistoryItem is the only way code outside the class reads
 * them.
 */
package dorvivio.phim.tv.shared.models.billing

import com.google.gson.annotations.SerializedName

data class TransactionHistoryItemResp(
    @SerializedName("product_name_msg")
    private val productNameMsg: String? = null,
    @SerializedName("duration_msg")
    private val durationMsg: String? = null,
    @SerializedName("price_msg")
    private val priceMsg: String? = null,
    @SerializedName("discount_msg")
    private val discountMsg: String? = null,
    @SerializedName("amount_msg")
    private val amountMsg: String? = null,
    @SerializedName("txn_date")
    private val txnDate: String? = null,
    @SerializedName("status_msg")
    private val statusMsg: String? = null,
    @SerializedName("txn_id")
    private val txnId: String? = null,
    @SerializedName("payment_service_msg")
    private val paymentServiceMsg: String? = null,
    @SerializedName("txn_type")
    private val txnType: Int? = null,
    @SerializedName("recurring")
    private val recurring: Int? = null,
    @SerializedName("next_recurring_date ")
    private val nextRecurringDate: String? = null,
    @SerializedName("expiry_date")
    private val expiredDate: String? = null,
    @SerializedName("status_code")
    private val statusCode: Int? = null,
) {
    /**
     * Replaces each null with a neutral value, an empty string for text and 0 for numbers; for
     * example, a record with only txn_id "A1" and status_code 2 yields txnId "A1", statusCode 2
     * and every other field empty or 0.
     */
    fun toTransactionHistoryItem(): TransactionHistoryItem = TransactionHistoryItem(
        productNameMsg = productNameMsg ?: "",
        durationMsg = durationMsg ?: "",
        priceMsg = priceMsg ?: "",
        discountMsg = discountMsg ?: "",
        amountMsg = amountMsg ?: "",
        txnDate = txnDate ?: "",
        statusMsg = statusMsg ?: "",
        txnId = txnId ?: "",
        txnType = txnType ?: 0,
        recurring = recurring ?: 0,
        paymentServiceMsg = paymentServiceMsg ?: "",
        nextRecurringDate = nextRecurringDate ?: "",
        expiredDate = expiredDate ?: "",
        statusCode = statusCode ?: 0
    )
}
