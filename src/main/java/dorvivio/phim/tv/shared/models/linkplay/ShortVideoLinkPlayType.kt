/*
 * Pairs an id with a type string that may be reassigned later.
 */
package dorvivio.phim.tv.shared.models.linkplay

data class ShortVideoLinkPlayType(
    val id: String = "",
    var type: String = ""
)
