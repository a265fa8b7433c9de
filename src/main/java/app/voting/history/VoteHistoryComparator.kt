/*
 * Orders vote history records by createdAt ascending, earliest first, with equal times comparing
 * as 0.
 */
package app.voting.history

import dorvivio.phim.tv.shared.models.voting.VoteHistory

class VoteHistoryComparator : Comparator<VoteHistory> {
    override fun compare(o1: VoteHistory, o2: VoteHistory): Int {
        return compareValues(o1.createdAt, o2.createdAt)
    }
}
