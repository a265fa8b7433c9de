/*
 * Response wrapper with a numeric code, optional message and nullable VoteHistory list.
 */
package dorvivio.phim.tv.shared.models.voting

data class VoteHistoryRecords(
    val code: Int,
    val msg: String?,
    val results: List<VoteHistory>?
)
