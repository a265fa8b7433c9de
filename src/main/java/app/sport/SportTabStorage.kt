/*
 * Keeps the selected tab index per key in memory for the life of the process; keys never saved
 * read as 0.
 */
package app.sport

object SportTabStorage {
    private val tabIndexes = HashMap<String, Int>()

    fun getTabIndex(uniqueKey: String): Int {
        return tabIndexes[uniqueKey] ?: 0
    }

    fun saveTabIndex(uniqueKey: String, index: Int) {
        tabIndexes[uniqueKey] = index
    }
}
