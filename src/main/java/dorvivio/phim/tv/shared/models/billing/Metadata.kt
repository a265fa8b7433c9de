/*
 * Holds limit, page and total counts, each zero when absent.
 */
package dorvivio.phim.tv.shared.models.billing

data class Metadata(
    val limit: Int = 0,
    val page: Int = 0,
    val total: Int = 0
)
