/*
 * Reads the JSON key ads_list into a nullable list of SearchAdItem.
 */
package dorvivio.phim.tv.shared.models

import com.google.gson.annotations.SerializedName

data class SearchItem(@SerializedName("ads_list") val adsList: List<SearchAdItem>?)
