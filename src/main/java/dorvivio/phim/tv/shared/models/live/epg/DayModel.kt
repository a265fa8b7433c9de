package dorvivio.phim.tv.shared.models.live.epg

/**
 * One day entry whose fields all default to null or false, and only readableDate can be changed
 * after construction.
 */
data class DayModel(
    val date: String? = null,
    val isToday: Boolean = false,
    var readableDate: String? = null,
)
