package vn.dorvivio.analytics

/**
 * The app's own analytics client: identify names the user (and merges the traits known about
 * them), track records a named event for that user. Each message goes to every destination.
 */
class Analytics(private val destinations: List<(Map<String, Any?>) -> Unit> = emptyList()) {
    var userId: String? = null
        private set
    val traits = Traits()

    fun identify(userId: String?, newTraits: Traits?, options: Map<String, Any?>?) {
        this.userId = userId
        newTraits?.let { traits.putAll(it) }
        send(mapOf("type" to "identify", "userId" to userId, "traits" to Traits().apply { putAll(traits) }))
    }

    fun track(event: String, properties: Properties?) {
        send(mapOf("type" to "track", "event" to event, "userId" to userId, "properties" to (properties ?: Properties())))
    }

    private fun send(message: Map<String, Any?>) {
        destinations.forEach { it(message) }
    }
}
