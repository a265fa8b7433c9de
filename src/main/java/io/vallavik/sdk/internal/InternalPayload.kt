package io.vallavik.sdk.internal

/**
 * A JSON object as a map, with typed reads; JSON numbers arrive as Doubles.
 */
class InternalPayload : LinkedHashMap<String, Any?>() {
    fun getString(key: String): String? = get(key)?.toString()

    fun getInt(key: String, defaultValue: Int?): Int? = (get(key) as? Number)?.toInt() ?: defaultValue

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = get(key) as? Boolean ?: defaultValue
}
