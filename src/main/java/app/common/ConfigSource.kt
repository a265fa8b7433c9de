/*
 * Contract for looking up a configuration value as a string by key.
 */
package app.common

interface ConfigSource {
	fun get(key: String): String
}
