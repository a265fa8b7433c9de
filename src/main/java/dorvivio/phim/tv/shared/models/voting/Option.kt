/*
 * Envelope of option results; its _type field is mutable and nullable.
 */
package dorvivio.phim.tv.shared.models.voting

data class Option(
    val code: Int,
    val msg: String,
    var _type: Int?,
    val results: List<ResultOption>
)
