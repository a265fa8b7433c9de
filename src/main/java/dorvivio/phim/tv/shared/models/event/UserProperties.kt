package dorvivio.phim.tv.shared.models.event

/**
 * The signed-in user as given to the analytics trackers: an id and its traits.
 */
class UserProperties {
    @JvmField
    var id: String? = null

    @JvmField
    var params: MutableMap<String, Any?> = HashMap()
}
