/*
 * Carries the limit, page and total figures that come with a message list.
 */
package dorvivio.phim.tv.shared.models.messag

data class Metadata(
    val limit: Int,
    val page: Int,
    val total: Int
)
