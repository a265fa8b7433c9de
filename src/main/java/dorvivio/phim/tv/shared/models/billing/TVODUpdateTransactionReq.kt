/*
 * Request body serialized by Gson to update a transaction with its status and purchase token; the
 * signature and package name may be null.
 */
package dorvivio.phim.tv.shared.models.billing

import com.google.gson.annotations.SerializedName

class TVODUpdateTransactionReq(
    @SerializedName("signature")
    private val signature: String?,

    @SerializedName("status")
    private val status: Int,

    @SerializedName("and_purchase_token")
    private val purchaseToken: String,

    @SerializedName("and_package_name")
    private val packageName: String?,
)
