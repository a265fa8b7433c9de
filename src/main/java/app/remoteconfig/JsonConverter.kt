/*
 * Converts objects to JSON strings and back into a requested class.
 */
package app.remoteconfig

interface JsonConverter {
    fun serialize(source: Any): String
    fun <T> deserialize(json: String, clazz: Class<T>): T?
}
