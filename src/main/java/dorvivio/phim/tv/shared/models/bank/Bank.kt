/*
 * Bank entry read from JSON, pairing a numeric bankCode with English and Vietnamese names; the
 * English name is private.
 */
package dorvivio.phim.tv.shared.models.bank

import com.google.gson.annotations.SerializedName

data class Bank(
    @SerializedName("bankCode") var code: Int,
    @SerializedName("en_name") private var enName: String,
    @SerializedName("vn_name") var displayName: String
)
