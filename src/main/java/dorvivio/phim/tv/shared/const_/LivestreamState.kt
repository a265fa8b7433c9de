/*
 * Five livestream states: live, premiere, premiere live, ended and trailer.
 */
package dorvivio.phim.tv.shared.const_

enum class LivestreamState {
    LIVESTREAM,
    LIVESTREAM_PREMIERE,
    LIVESTREAM_PREMIERE_LIVE,
    LIVESTREAM_END,
    LIVESTREAM_TRAILER
}
