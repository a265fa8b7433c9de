/*
 * Four orientation values: portrait, landscape, PORTRAIT_UPDOWN and UNKNOWN.
 */
package dorvivio.phim.tv.shared.const_

enum class Orientation {
    PORTRAIT,
    LANDSCAPE,
    PORTRAIT_UPDOWN,
    UNKNOWN
}
