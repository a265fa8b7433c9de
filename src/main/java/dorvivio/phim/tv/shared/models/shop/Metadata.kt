/*
 * Paging figures for a ribbon's item list: limit, page and total.
 */
package dorvivio.phim.tv.shared.models.shop

data class Metadata(
    val limit: Int,
    val page: Int,
    val total: Int
)
