/*
 * Pairs an action name with an optional payload; position defaults to -1 when unset.
 */
package dorvivio.phim.tv.shared.models.epg

data class EpgActionWrapper(
    val name: String,
    val payload: Any? = null,
    val position: Int = -1
)
