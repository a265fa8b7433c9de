/*
 * Holds a live stream's public status; both time strings stay private.
 */
package dorvivio.phim.tv.shared.models.livestream

data class LiveStreamMetaData(
    val status : Int,
    private val started_at: String,
    private val ended_at: String
)
