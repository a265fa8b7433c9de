package dorvivio.phim.tv.shared.models.live

/**
 * Where and how the live TV socket connects: server URL, room and event to subscribe, and the
 * user's token. channelId/usi name the channel and user session for the fingerprint channels.
 */
data class SocketConfigs(
    val url: String,
    val room: String,
    val token: String?,
    val event: String,
    val channelId: String = "",
    val usi: String = ""
)
