/*
 * Same fields as FullHd but a distinct type, never equal.
 */
package dorvivio.phim.tv.shared.models.detailvod

data class FullHdX(
    var bandwidth: Int,
    var height: Int,
    var is_premium: Int,
    var name: String,
    var permission: Int,
    var width: Int
)
