/*
 * Bundles indexing items, metadata and pagination; pagination and the completion flag stay mutable
 * after construction.
 */
package dorvivio.phim.tv.shared.models.video_indexing

data class IndexingVideoData(
    val items: ArrayList<IndexingVideoItem>? = ArrayList(),
    val meta: IndexingVideoMetaData? = null,
    var pagination: IndexingVideoPagination? = null,
    val _contentId: String? = "",
    val _episodeId: String? = "",
    var _isGetAllCompleted: Boolean = false,
)
