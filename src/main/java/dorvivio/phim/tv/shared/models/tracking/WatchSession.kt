/*
 * Watch-session payload for Gson: content id and type, the LogContentProgress samples under data,
 * platform, trial flag and video codec.
 */
package dorvivio.phim.tv.shared.models.tracking

import com.google.gson.annotations.SerializedName

/**
 * sessionId is transient, so Gson leaves it out of the JSON. logData is a var, so its list can be
 * replaced after construction. platform defaults to android.
 */
data class WatchSession(
    @Transient
    private val sessionId: String? = null,
    @SerializedName("content_id")
    private val contentId: String? = null,
    @SerializedName("content_type")
    private val contentType: Int? = null,
    @SerializedName("data")
    private var logData: MutableList<LogContentProgress>? = null,
    private val platform: String? = "android",
    @SerializedName("play_trial")
    private val playTrial: Boolean? = null,
    @SerializedName("video_codec")
    private val videoCodec: String? = null

)
