/*
 * Holds page, size and total counts, each nullable and defaulting to zero.
 */
package dorvivio.phim.tv.shared.models.video_indexing

data class IndexingVideoPagination(
    val page: Int? = 0,
    val size: Int? = 0,
    val total: Int? = 0,
)
