/*
 * Stores thumbnail entries in insertion order and finds the one covering a timestamp, locking the
 * list in both methods; lookups assume ascending timestamps.
 */
package dorvivio.phim.tv.shared.models.linkplay

import java.util.ArrayList

class ThumbnailIndex {
    fun addEntry(entry: ThumbnailEntry) {
        synchronized(entries) {
            entries.add(entry)
        }
    }

    // Returns the last entry at or before the given timestamp, or null if none.
    fun findEntryAt(timestampUs: Long): ThumbnailEntry? {
        synchronized(entries) {
            val count = entries.size
            // The last entry wins outright when it starts at or before the query, and an empty
            // list gives null.
            if (count == 0 || entries[count - 1].timestampUs <= timestampUs) {
                return if (count == 0 || entries[count - 1].timestampUs > timestampUs) {
                    null
                } else {
                    entries[count - 1]
                }
            }
            // Linear scan: entries 0, 5, 10 with query 7 return 5, and a query before the first
            // entry returns null.
            var i = 1
            while (i < count) {
                if (entries[i].timestampUs > timestampUs) {
                    return entries[i - 1]
                }
                i++
            }
            return null
        }
    }

    val entries: MutableList<ThumbnailEntry> =
        ArrayList<ThumbnailEntry>()
}
