/*
 * Wraps an optional VoteHistory with a type, a mutable createdAt and a mutable divider flag.
 */
package dorvivio.phim.tv.shared.models.voting

data class VoteHistoryItem(
    val type: Int,
    var createdAt: Long,
    val data: VoteHistory?,
    var showTopDivider: Boolean
)
