package queue

import android.util.JsonWriter
import integrations.BasePayload
import java.io.BufferedWriter
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.util.Date

/**
 * Writes one upload batch: an object with the write key, the batch's kind and time, then the
 * "batch" array, whose payloads the caller writes raw through [writer], comma-separated.
 */
class BatchJsonWriter(private val writeKey: String, stream: OutputStream) {
    val writer = BufferedWriter(OutputStreamWriter(stream, Charsets.UTF_8))
    val jsonWriter = JsonWriter(writer)
    var hasPayloads = false

    fun writeHeader(kind: String) {
        jsonWriter.beginObject()
        jsonWriter.name("writeKey").value(writeKey)
        jsonWriter.name("kind").value(kind)
        jsonWriter.name("sentAt").value(BasePayload.toIso8601(Date()))
    }

    /** Ends the batch object and flushes it to the stream. */
    fun flush() {
        jsonWriter.endObject()
        jsonWriter.flush()
    }
}
