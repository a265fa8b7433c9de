package app.search.ui

import java.util.Comparator

/** Orders collected ads by their target list position. */
class AdPositionComparator<T> : Comparator<Any?> {
    override fun compare(left: Any?, right: Any?): Int {
        // Both arguments must be Pairs whose second is an Int or null.
        return compareValues(
                (left as Pair<*, *>).second as Int?,
                (right as Pair<*, *>).second as Int?
        )
    }
}
