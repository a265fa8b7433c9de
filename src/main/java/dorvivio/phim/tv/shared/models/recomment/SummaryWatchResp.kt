/*
 * Total watch duration, read from total_duration, plus per-date SummaryWatchItem entries.
 */
package dorvivio.phim.tv.shared.models.recomment

import com.google.gson.annotations.SerializedName

data class SummaryWatchResp(
    @SerializedName("total_duration") val totalDuration: Int? = 0,
    val details: List<SummaryWatchItem>? = emptyList()
)
