/*
 * One date paired with a duration, listed in SummaryWatchResp's details.
 */
package dorvivio.phim.tv.shared.models.recomment

data class SummaryWatchItem(
    val date: String? = "",
    val duration: Int? = 0
)
