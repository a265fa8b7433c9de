/*
 * Order id and signature of a created transaction; the no-argument constructor sets both to empty
 * strings.
 */
package dorvivio.phim.tv.shared.models.billing

import com.google.gson.annotations.SerializedName

data class TVODBillingTransaction(
    @SerializedName("order_id")
    val orderId: String,

    @SerializedName("signature")
    val signature: String
){
    constructor(): this("", "")
}
