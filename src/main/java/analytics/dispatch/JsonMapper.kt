/*
 * Converts between JSON text and ordered Kotlin maps with the platform's streaming JsonReader and
 * JsonWriter. fromJson parses one top-level object into a LinkedHashMap that keeps key order, and
 * toJson writes a map to a Writer. Both hand the recursive walk to JsonValueCodec and apply the
 * lenient setting fixed at construction.
 */
package analytics.dispatch

import android.util.JsonReader
import android.util.JsonToken
import android.util.JsonWriter
import java.io.StringReader
import java.io.Writer

/**
 * Defaults to lenient parsing and compact output; prettyPrint indents each nested level by two
 * spaces.
 */
class JsonMapper(
    private val lenient: Boolean = true,
    private val prettyPrint: Boolean = false
) {
    companion object {
        /**
         * The dispatcher uses this shared lenient, compact instance both to parse event properties
         * and to serialize payloads.
         */
        val defaultInstance =
            JsonMapper()
    }

    fun fromJson(json: String): LinkedHashMap<String, Any?> {
        // An empty string fails at once with IllegalStateException; the top level must be an
        // object, because readMap starts with beginObject.
        if (json.isEmpty()) error("fromJson: json string is empty")

        StringReader(json).use { reader ->
            JsonReader(reader).use {
                it.isLenient = lenient
                return JsonValueCodec.readMap(it)
            }
        }
    }

    fun toJson(map: Map<*, *>, writer: Writer) {
        map.let {
            // use closes the JsonWriter, which also closes the Writer passed in, so callers get
            // fully flushed output but can't write to that writer afterwards.
            JsonWriter(writer).use {
                if (prettyPrint) {
                    it.setIndent("  ")
                }
                it.isLenient = lenient
                JsonValueCodec.writeMap(map, it)
            }
        }
    }

    internal object JsonValueCodec {
        fun readMap(reader: JsonReader): LinkedHashMap<String, Any?> {
            val map = linkedMapOf<String, Any?>()

            reader.beginObject()
            while (reader.hasNext()) {
                val key = reader.nextName()
                val value = readValue(reader)
                map[key] = value
            }
            reader.endObject()
            return map
        }

        fun readValue(reader: JsonReader): Any? {
            return when (val token = reader.peek()) {
                JsonToken.BEGIN_ARRAY -> {
                    val list = mutableListOf<Any?>()
                    reader.beginArray()
                    while (reader.hasNext()) {
                        list.add(readValue(reader))
                    }
                    reader.endArray()
                    list
                }
                JsonToken.BEGIN_OBJECT -> readMap(reader)
                JsonToken.BOOLEAN -> reader.nextBoolean()
                JsonToken.STRING -> reader.nextString()
                // Every number becomes a Double, so a value written as 3 reads back as 3.0.
                JsonToken.NUMBER -> reader.nextDouble()
                JsonToken.NULL -> {
                    reader.nextNull()
                    null
                }
                else -> error("Invalid Token $token")
            }
        }

        fun writeMap(map: Map<*, *>, writer: JsonWriter) {
            // Iterate over a copy so the source map can change meanwhile
            val copiedMap = LinkedHashMap<Any?, Any?>(map)
            writer.beginObject()
            copiedMap.forEach {
                // Keys must be Strings; any other key type fails this cast with
                // ClassCastException.
                writer.name(it.key as String)
                writeValue(it.value, writer)
            }
            writer.endObject()
        }

        fun writeValue(raw: Any?, writer: JsonWriter) {
            when (raw) {
                null -> {
                    writer.nullValue()
                }
                is Number -> {
                    var number: Number = raw
                    // NaN and infinite Double or Float values are written as 0.0, so the output
                    // never holds those non-JSON numbers.
                    if (raw is Double && (raw.isNaN() || raw.isInfinite())) {
                        number = 0.0
                    }
                    if (raw is Float && (raw.isNaN() || raw.isInfinite())) {
                        number = 0.0
                    }
                    writer.value(number)
                }
                is Boolean -> {
                    writer.value(raw)
                }
                is List<*> -> {
                    writer.beginArray()
                    // Lists and arrays are written element by element, recursing into nested
                    // values.
                    for (item in raw) writeValue(item, writer)
                    writer.endArray()
                }
                is Array<*> -> {
                    writer.beginArray()
                    for (item in raw) writeValue(item, writer)
                    writer.endArray()
                }
                is Map<*, *> -> {
                    writeMap(raw, writer)
                }
                else -> {
                    // Any value not matched above must be a String; anything else, such as a Char
                    // or a Date, throws ClassCastException.
                    writer.value(raw as String)
                }
            }
        }
    }
}
