/*
 * Wraps a TrackRecord under the JSON key data and a TrackContent under content_info; both are
 * nullable.
 */
package dorvivio.phim.tv.shared.models.tracking

import com.google.gson.annotations.SerializedName

data class TrackingWatch(
    @SerializedName("data")
    val record: TrackRecord? = null,
    @SerializedName("content_info")
    val content: TrackContent? = null
)
