package app.search.ui

import java.util.Comparator

/** Orders collected ads by their target list position. */
class AdOrderComparator<T> : Comparator<Any?> {
    override fun compare(left: Any?, right: Any?): Int {
        // Anything other than a Pair with an Int-or-null second throws.
        return compareValues(
                (left as Pair<*, *>).second as Int?,
                (right as Pair<*, *>).second as Int?
        )
    }
}
