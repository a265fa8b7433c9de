/*
 * Gson model describing the watched content for tracking; groupId and isPremium map to snake_case
 * JSON keys.
 */
package dorvivio.phim.tv.shared.models.tracking

import com.google.gson.annotations.SerializedName

/**
 * isPremium is stored as an Int rather than a Boolean.
 */
data class TrackContent(
    var id: String = "",
    @SerializedName("group_id")
    private var groupId: String = "",
    var type: Int = 0,
    @SerializedName("is_premium")
    private var isPremium: Int = 0,
    private var title: String = ""
)
