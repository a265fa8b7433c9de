/*
 * Orders indexing video items by ascending startAt; any element that is not an IndexingVideoItem
 * makes compare throw ClassCastException.
 */
package dorvivio.phim.tv.ui.player

import java.util.Comparator
import dorvivio.phim.tv.shared.models.video_indexing.IndexingVideoItem


private class IndexingItemComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val item1 = o1 as IndexingVideoItem
        val item2 = o2 as IndexingVideoItem
        return compareValues(item1.startAt, item2.startAt)
    }
}
