/*
 * Pairs the object list with video info; the video field can be replaced later.
 */
package dorvivio.phim.tv.shared.models.video_indexing

data class IndexingVideoMetaData(
    val objects: ArrayList<IndexingVideoObject>? = arrayListOf(),
    var video: IndexingVideoInfo? = null,
)
