/*
 * Carries the same six fields as Sd as a separate type, and its generated equality compares all
 * six values.
 */
package dorvivio.phim.tv.shared.models.detailvod

data class SdX(
    val bandwidth: Int,
    val height: Int,
    val is_premium: Int,
    val name: String,
    val permission: Int,
    val width: Int
)
