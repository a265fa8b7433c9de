/*
 * Wraps one optional prediction box with a mutable animation flag.
 */
package dorvivio.phim.tv.shared.models.video_indexing

data class IndicatorTag(
    val predBoxes: PredBoxe? = null,
    var isAnimating: Boolean = false,
)
