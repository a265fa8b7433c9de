/*
 * Google purchase result carrying order id, signature, package id and transaction id, each read
 * from its snake_case JSON key.
 */
package dorvivio.phim.tv.shared.models.billing

import com.google.gson.annotations.SerializedName

data class GoogleResult(
    @SerializedName("order_id") val orderId: String,
    @SerializedName("signature") val signature: String,
    @SerializedName("package_id") val packageId: String,
    @SerializedName("google_transaction_id") val googleTransactionId: String
)
