/*
 * Bundles an action name with untyped payload, context and adapter; all fields default, so
 * ActionWrapper() alone compiles.
 */
package dorvivio.phim.tv.shared.models.ribbon

data class ActionWrapper(
    val name: String = "",
    val payload: Any? = null,
    val dispatchedContext: Any? = null,
    val mappedAdapter: Any? = null,
    val currentPositionPlay: Long = 0L,
    val randomTouchPointColor: String? = null,
    val masterBannerPosition: Int? = null
)
