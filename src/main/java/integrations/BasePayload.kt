package integrations

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * One analytics message as the JSON object that is queued and uploaded: its type, id, time
 * (ISO 8601, UTC), the context of the device and app, and the user it is about.
 */
open class BasePayload(
    type: String,
    messageId: String,
    timestamp: Date,
    context: Map<String, Any?>,
    userId: String?
) : LinkedHashMap<String, Any?>() {
    init {
        put("type", type)
        put("messageId", messageId)
        put("timestamp", toIso8601(timestamp))
        put("context", context)
        if (userId != null) put("userId", userId)
    }

    companion object {
        fun toIso8601(date: Date): String =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }
                .format(date)
    }
}
