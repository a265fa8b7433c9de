/*
 * Optional integer x and y coordinates, both defaulting to null when not supplied.
 */
package dorvivio.phim.tv.shared.models.detailvod

data class WarningLocation(
    val x:Int? = null,
    val y:Int? = null
)
