/*
 * A single key and value pair, both kept as plain strings.
 */
package dorvivio.phim.tv.shared.models.configs

data class Configs(
    val key: String,
    val value: String
)
