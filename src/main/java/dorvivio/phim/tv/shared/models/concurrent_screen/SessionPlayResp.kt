package dorvivio.phim.tv.shared.models.concurrent_screen

import com.google.gson.annotations.SerializedName

/**
 * Answer to a play-session init/refresh: the session token, when to refresh it, and the devices
 * already holding a session when the limit is reached.
 */
data class SessionPlayResp(
    @SerializedName("session_token")
    val sessionToken: String? = null,

    /** Seconds until the next refresh. */
    @SerializedName("interval")
    val interval: Int = 0,

    @SerializedName("countdown_by_sec")
    val countdownBySec: Int = 0,

    @SerializedName("timeout")
    val timeout: Int = 0,

    @SerializedName("expiry_at")
    val expiryAt: Int = 0,

    @SerializedName("session_list")
    val sessionList: ArrayList<ConcurrentSession>? = null
)
