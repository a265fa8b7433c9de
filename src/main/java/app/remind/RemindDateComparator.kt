/*
 * Orders TvodRemind values by eventTime, ascending, using compareValues.
 */
package app.remind

import dorvivio.phim.tv.shared.models.tvod.TvodRemind

class RemindDateComparator<T> : Comparator<TvodRemind> {
  override fun compare(o1: TvodRemind, o2: TvodRemind) = compareValues(o1.eventTime, o2.eventTime)
}
