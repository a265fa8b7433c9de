/*
 * Gson model holding record_time, next_log, total_ccu and an optional token; the Long fields
 * default to 0 but may be null.
 */
package dorvivio.phim.tv.shared.models.tracking

import com.google.gson.annotations.SerializedName

data class TrackRecord(
    @SerializedName("record_time")
    val saveTime: Long? = 0,
    @SerializedName("next_log")
    val pushTime: Long? = 0,
    @SerializedName("total_ccu")
    val totalCCU: Long? = 0,
    val token: String? = null
)
