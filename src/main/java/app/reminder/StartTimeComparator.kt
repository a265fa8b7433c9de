package app.reminder

import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

/**
 * Orders items by ascending start time; compareValues puts null start times first.
 */
class StartTimeComparator: Comparator<DetailsItem> {
    override fun compare(a: DetailsItem, b: DetailsItem): Int {
        return compareValues(a.startTime, b.startTime)
    }

}
