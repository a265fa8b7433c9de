/*
 * Gson-backed JsonConverter.
 */
package app.remoteconfig

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

class GsonConverter(private val gson: Gson): JsonConverter {
    /**
     * Any exception thrown during serialization yields an empty string.
     */
    override fun serialize(source: Any) = try {
        gson.toJson(source)
    } catch (e: Exception) {
        ""
    }

    /**
     * Only malformed JSON yields null; other Gson exceptions propagate.
     */
    override fun <T> deserialize(json: String, clazz: Class<T>): T? {
        return try {
            gson.fromJson(json, clazz)
        } catch (ex: JsonSyntaxException) {
            null
        }
    }
}
