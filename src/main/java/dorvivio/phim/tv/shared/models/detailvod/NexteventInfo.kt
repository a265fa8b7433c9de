/*
 * Event details; Gson reads JSON start_time into startTime and keeps it as a string.
 */
package dorvivio.phim.tv.shared.models.detailvod

import com.google.gson.annotations.SerializedName

data class NexteventInfo(
    val location: String,
    @SerializedName("start_time")
    val startTime: String,
    val title: String,
    val total_award: Int
)
