/*
 * Pairs an ad id, read from the JSON key ads_id, with ribbon_id.
 */
package dorvivio.phim.tv.shared.models

import com.google.gson.annotations.SerializedName

data class Ads(
    @SerializedName("ads_id")
    val adsId: String,
    val ribbon_id: String
)
