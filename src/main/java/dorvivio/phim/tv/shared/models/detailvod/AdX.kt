/*
 * Has the same three mutable fields as Ad, but is a separate class.
 */
package dorvivio.phim.tv.shared.models.detailvod

data class AdX(
    var repeat: Int,
    var type: String,
    var url: String
)
