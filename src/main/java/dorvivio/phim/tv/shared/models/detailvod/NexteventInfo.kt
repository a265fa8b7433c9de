package dorvivio.phim.tv.shared.models.detailvod

/**
 * Every field is required; start_time stays a String, not a parsed time.
 */
data class NexteventInfo(
    val location: String,
    val start_time: String,
    val title: String,
    val total_award: Int
)
