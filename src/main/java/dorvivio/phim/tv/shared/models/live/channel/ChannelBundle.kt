package dorvivio.phim.tv.shared.models.live.channel

/**
 * The live TV channel selected to play, by id.
 */
data class ChannelBundle(
    val channelId: String
) {
    val id: String
        get() = channelId
}
