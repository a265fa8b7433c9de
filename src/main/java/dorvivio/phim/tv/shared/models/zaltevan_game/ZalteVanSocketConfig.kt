package dorvivio.phim.tv.shared.models.zaltevan_game

/**
 * Where the quiz game socket connects, and the channel (content id) it subscribes to.
 */
data class ZalteVanSocketConfig(
    val url: String,
    val channelId: String
)
