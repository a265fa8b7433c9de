/*
 * A list of ReportItem in which each override delegates to ArrayList.
 */
package dorvivio.phim.tv.shared.models

/**
 * Lookups and removal use ReportItem's data-class equality, which includes isChecked, so toggling
 * an item's flag changes which stored entry it matches.
 */
class ReportResponse : ArrayList<ReportItem>() {

    override fun contains(element: ReportItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: ReportItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: ReportItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: ReportItem): Boolean {
        return super.remove(element)
    }
}
