package dorvivio.phim.tv.shared.models.event

/**
 * One player event ("player/load_start", "player/progress", ...) and its parameters.
 */
class PlayerProperties {
    @JvmField
    var eventName: String? = null

    @JvmField
    var params: MutableMap<String, Any?> = HashMap()
}
