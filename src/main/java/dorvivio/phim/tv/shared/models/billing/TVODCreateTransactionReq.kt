/*
 * Request body serialized by Gson to create a transaction for a TVOD product; payment_service is
 * sent as "GOOGLE" unless the caller passes another value.
 */
package dorvivio.phim.tv.shared.models.billing

import com.google.gson.annotations.SerializedName

class TVODCreateTransactionReq(
    @SerializedName("tvod_product_id")
    private val tvodProductId: Int,

    @SerializedName("amount")
    private val amount: Long,

    @SerializedName("currency")
    private val currency: String,

    @SerializedName("store_id")
    private val storeId: String,

    @SerializedName("payment_service")
    private val paymentService: String = "GOOGLE",
)
