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
) {
    /** The detected object (brand or product) this box marks. */
    val objectId: String? get() = _objectId
    val startAt: Double get() = _startAt
    val endAt: Double get() = _endAt
    /** Set once the box has been shown, so its show event is tracked once. */
    var isDisplayed: Boolean
        get() = _isDisplayed
        set(value) {
            _isDisplayed = value
        }
}
