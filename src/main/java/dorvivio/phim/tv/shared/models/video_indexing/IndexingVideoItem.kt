/*
 * Describes one indexed object span from startAt to endAt, with prediction boxes and one mutable
 * flag.
 */
package dorvivio.phim.tv.shared.models.video_indexing

data class IndexingVideoItem(
    val objectId: String = "",
    val type: String? = "",
    val predBoxes: List<PredBoxe>? = listOf(),
    val startAt: Double = 0.0,
    val endAt: Double = 0.0,
    var _isDisplayedToastBranding: Boolean = false,
)
