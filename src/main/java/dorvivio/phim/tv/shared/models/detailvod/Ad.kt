/*
 * Mutable ad entry holding a type, a url and a repeat count.
 */
package dorvivio.phim.tv.shared.models.detailvod

data class Ad(
    var repeat: Int,
    var type: String,
    var url: String
)
