/*
 * Two-value enum naming an axis: HORIZONTAL or VERTICAL.
 */
package dorvivio.phim.tv.shared.const_

enum class Axis {
    HORIZONTAL,
    VERTICAL
}
