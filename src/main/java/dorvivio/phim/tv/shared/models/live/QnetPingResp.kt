package dorvivio.phim.tv.shared.models.live

/**
 * Answer of a Qnet ping/refresh/end call; a refresh carries the new token.
 */
data class QnetPingResp(
    val token: String? = null
)
