/*
 * Carries the paging values returned beside a list of items.
 */
package dorvivio.phim.tv.shared.models.cnwatch

data class Metadata(
    val limit: Int,
    val page: Int,
    val total: Int
)
