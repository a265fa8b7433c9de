/*
 * Three livestream modes: premiere, fullscreen and comment.
 */
package dorvivio.phim.tv.shared.const_

enum class LivestreamMode {
    LIVESTREAM_PREMIERE,
    LIVESTREAM_FULLSCREEN,
    LIVESTREAM_COMMENT
}
