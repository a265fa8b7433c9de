/*
 * Binds the JSON keys ads_position and ads_id to camel-case properties through Gson.
 */
package dorvivio.phim.tv.shared.models

import com.google.gson.annotations.SerializedName

data class SearchAdItem(@SerializedName("ads_position") val adsPosition: Int, @SerializedName("ads_id") val adsId: String)
