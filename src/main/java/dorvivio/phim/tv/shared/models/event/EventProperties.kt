package dorvivio.phim.tv.shared.models.event

/**
 * One analytics or app-wide event: a name and its parameters. Mutable, filled in place with apply.
 */
class EventProperties {
    @JvmField
    var eventName: String? = null

    @JvmField
    var params: MutableMap<String, Any?> = HashMap()

    /** Set by a tracker that could not send the event (e.g. it has no name). */
    @JvmField
    var error: Boolean = false

    companion object {
        const val EVENT_VIDEO_COMPLETED = "video completed"
    }
}
