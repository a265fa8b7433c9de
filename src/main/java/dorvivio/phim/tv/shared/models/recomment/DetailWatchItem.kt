/*
 * One watch-history entry for Gson: start time, content title and duration, read from snake_case
 * JSON keys.
 */
package dorvivio.phim.tv.shared.models.recomment

import com.google.gson.annotations.SerializedName

data class DetailWatchItem(
    @SerializedName("time_started") val timeStarted: String? = "",
    @SerializedName("content_title") val contentTitle: String? = "",
    val duration: Int? = 0
)
