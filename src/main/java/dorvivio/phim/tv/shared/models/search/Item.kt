/*
 * A search keyword entry with its id and search_count.
 */
package dorvivio.phim.tv.shared.models.search

data class Item(
    var id: String,
    var keyword: String,
    var search_count: Int
)
