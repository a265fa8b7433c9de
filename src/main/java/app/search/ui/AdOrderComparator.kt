package app.search.ui

import java.util.Comparator

/** Orders collected ads by their target list position. */
class AdOrderComparator<T> : Comparator<Any?> {
    override fun compare(p1: Any?, p2: Any?): Int {
        // Anything other than a Pair with an Int-or-null second throws.
        return compareValues(
                (p1 as Pair<*, *>).second as Int?,
                (p2 as Pair<*, *>).second as Int?
        )
    }
}
