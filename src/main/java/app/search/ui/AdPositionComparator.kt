package app.search.ui

import java.util.Comparator

/** Orders collected ads by their target list position. */
class AdPositionComparator<T> : Comparator<Any?> {
    override fun compare(p1: Any?, p2: Any?): Int {
        // Both arguments must be Pairs whose second is an Int or null.
        return compareValues(
                (p1 as Pair<*, *>).second as Int?,
                (p2 as Pair<*, *>).second as Int?
        )
    }
}
