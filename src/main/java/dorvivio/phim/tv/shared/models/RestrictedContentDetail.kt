package dorvivio.phim.tv.shared.models

/**
 * Equality includes the mutable _status flag, so changing it alters comparisons.
 */
data class RestrictedContentDetail(
    val id: String,
    val title: String,
    val type: Int,
    var _status: Boolean
) {
    // The name the restriction screens read and write.
    var status: Boolean
        get() = _status
        set(value) { _status = value }
}
