/*
 * Abstracts remote config: fetching, raw string reads and typed JSON reads.
 */
package app.remoteconfig

interface RemoteConfigSource {
    fun <T> getValue(key: String, clazz: Class<T>): T?
    fun fetch(cached: Boolean, callback: () -> Unit)
    fun getString(key: String): String
}
