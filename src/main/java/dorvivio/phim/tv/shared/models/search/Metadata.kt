/*
 * Search paging fields: the keyword, limit, page and total.
 */
package dorvivio.phim.tv.shared.models.search

data class Metadata(
    var keyword: String,
    var limit: Int,
    var page: Int,
    var total: Int
)
