/*
 * Carries video duration, dimensions and frame count, each nullable and defaulting to zero.
 */
package dorvivio.phim.tv.shared.models.video_indexing

data class IndexingVideoInfo(
    val duration: Double? = 0.0,
    val width: Double? = 0.0,
    val height: Double? = 0.0,
    val frameCount: Int? = 0,
)
