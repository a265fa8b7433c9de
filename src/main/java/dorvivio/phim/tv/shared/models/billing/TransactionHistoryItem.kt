/*
 * Holds one billing transaction as display-ready, non-null values: text fields default to empty
 * strings and numeric codes to 0, and TransactionHistoryItemResp.toTransactionHistoryItem fills it
 * from the nullable wire model.
 */
package dorvivio.phim.tv.shared.models.billing

import com.google.gson.annotations.SerializedName

data class TransactionHistoryItem(
    @SerializedName("product_name_msg")
    val productNameMsg: String = "",
    @SerializedName("duration_msg")
    val durationMsg: String = "",
    @SerializedName("price_msg")
    val priceMsg: String = "",
    @SerializedName("discount_msg")
    val discountMsg: String = "",
    @SerializedName("amount_msg")
    val amountMsg: String = "",
    @SerializedName("txn_date")
    val txnDate: String = "",
    @SerializedName("status_msg")
    val statusMsg: String = "",
    @SerializedName("txn_id")
    val txnId: String = "",
    @SerializedName("txn_type")
    val txnType: Int = 0,
    @SerializedName("recurring")
    val recurring: Int = 0,
    @SerializedName("payment_service_msg")
    val paymentServiceMsg: String = "",
    @SerializedName("next_recurring_date ")
    private val nextRecurringDate: String = "",
    @SerializedName("expiry_date ")
    private val expiredDate: String = "",
    @SerializedName("status_code")
    val statusCode: Int = 0
)
