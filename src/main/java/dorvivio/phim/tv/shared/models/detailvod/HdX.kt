/*
 * Quality entry shaped like FullHd; equals compares all six fields.
 */
package dorvivio.phim.tv.shared.models.detailvod

data class HdX(
    var bandwidth: Int,
    var height: Int,
    var is_premium: Int,
    var name: String,
    var permission: Int,
    var width: Int
)
