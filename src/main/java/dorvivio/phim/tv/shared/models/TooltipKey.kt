package dorvivio.phim.tv.shared.models

/**
 * Body of the call that marks a tooltip as shown.
 */
data class TooltipKey(
    val key: String
)
