/*
 * One schedule entry holding day, channel and hour, each stored as a string.
 */
package dorvivio.phim.tv.shared.models.detailvod

data class VodSchedule(
    val day: String,
    val channel: String,
    val hour: String
)
