package integrations

import java.util.Date

/** A "track" message: a named event with its properties. */
class TrackEvent(
    messageId: String,
    timestamp: Date,
    context: Map<String, Any?>,
    event: String,
    properties: Map<String, Any?>,
    userId: String?
) : BasePayload("track", messageId, timestamp, context, userId) {
    init {
        put("event", event)
        put("properties", properties)
    }
}
