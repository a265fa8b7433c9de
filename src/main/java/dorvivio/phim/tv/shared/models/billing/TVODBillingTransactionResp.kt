/*
 * Gson form of the create-transaction response that maps to TVODBillingTransaction, turning a
 * missing order_id or signature into an empty string.
 */
package dorvivio.phim.tv.shared.models.billing

import com.google.gson.annotations.SerializedName

data class TVODBillingTransactionResp(
    @SerializedName("order_id")
    private val orderId: String? = null,

    @SerializedName("signature")
    private val signature: String? = null,
) {
    fun toTVODBillingTransaction(): TVODBillingTransaction {
        return TVODBillingTransaction(
            orderId = orderId ?: "",
            signature = signature ?: ""
        )
    }
}
