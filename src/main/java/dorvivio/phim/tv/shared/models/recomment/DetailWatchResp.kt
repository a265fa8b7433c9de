/*
 * Pairs a total count with a list of DetailWatchItem watch entries.
 */
package dorvivio.phim.tv.shared.models.recomment

data class DetailWatchResp(
    val total: Int? = 0,
    val data: List<DetailWatchItem>? = emptyList()
)
