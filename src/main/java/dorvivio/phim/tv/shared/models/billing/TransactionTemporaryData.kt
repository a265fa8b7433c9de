/*
 * Pairs a partner name with a value under the JSON keys partner_name and value.
 */
package dorvivio.phim.tv.shared.models.billing

import com.google.gson.annotations.SerializedName

data class TransactionTemporaryData(
    @SerializedName("partner_name")
    private val partnerName: String,
    @SerializedName("value")
    private val value: String
)
