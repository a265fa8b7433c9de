/*
 * Holds one quality option's bandwidth, width, height, name, and integer premium and permission
 * values.
 */
package dorvivio.phim.tv.shared.models.detailvod

data class Sd(
    val bandwidth: Int,
    val height: Int,
    val is_premium: Int,
    val name: String,
    val permission: Int,
    val width: Int
)
