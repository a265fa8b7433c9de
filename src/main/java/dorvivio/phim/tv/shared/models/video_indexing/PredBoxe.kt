package dorvivio.phim.tv.shared.models.video_indexing

/**
 * Only _startAt and _endAt lack defaults, so every instance must supply both.
 */
data class PredBoxe(
    val height: Double? = 0.0,
    val width: Double? = 0.0,
    val x: Double = 0.0,
    val y: Double = 0.0,
    var _isDisplayed: Boolean = false,
    var _startAt: Double,
    var _endAt: Double,
    var _objectId: String? = "",
    val _duration: Long = 0L
)
