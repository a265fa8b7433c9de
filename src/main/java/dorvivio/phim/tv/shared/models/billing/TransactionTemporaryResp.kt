/*
 * Holds user, refer, partner name and value strings as private vars; none has a default, so code
 * constructing it must supply all four.
 */
package dorvivio.phim.tv.shared.models.billing

import com.google.gson.annotations.SerializedName

data class TransactionTemporaryResp(
    @SerializedName("user_id")
    private var userId: String,
    @SerializedName("refer_id")
    private var referId: String,
    @SerializedName("partner_name")
    private var partnerName: String,
    @SerializedName("value")
    private var value: String
)
