/*
 * Trailer playback addresses, with one link for DASH and one for HLS streaming.
 */
package dorvivio.phim.tv.shared.models.detailvod

data class TrailerLinkPlay(
    val dash_link_play: String,
    val hls_link_play: String
)
