package tvod

import dorvivio.phim.tv.shared.models.tvod.TvodRemind

/** Orders reminds by event start time, earliest first. */
class RemindComparator : Comparator<TvodRemind> {
    override fun compare(a: TvodRemind, b: TvodRemind): Int = a.eventTime.compareTo(b.eventTime)
}
