/*
 * Value type pairing display metrics with x and y ranges and an orientation, compared by value.
 */
package display.config

import android.util.DisplayMetrics

data class ScreenConfig(
    val metrics: DisplayMetrics,
    val xRange: Int,
    val yRange: Int,
    val orientation: Int
)
