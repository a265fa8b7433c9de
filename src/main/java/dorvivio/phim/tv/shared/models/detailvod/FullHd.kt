/*
 * One quality option: name, bandwidth, width, height, premium and permission values.
 */
package dorvivio.phim.tv.shared.models.detailvod

data class FullHd(
    var bandwidth: Int,
    var height: Int,
    var is_premium: Int,
    var name: String,
    var permission: Int,
    var width: Int
)
