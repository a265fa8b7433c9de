/*
 * Animates a view's width, height, start margin and top margin from their values at construction
 * to the given targets. Each frame interpolates all four linearly, sets the size only after 30% of
 * the time and clamped to minSize, keeps the end and bottom margins, and requests a layout.
 */
package ui.widget

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import androidx.core.view.MarginLayoutParamsCompat
import app.transport.DimensUtil

class ResizeAnimation(
  var view: View,
  private val toWidth: Int,
  private val toHeight: Int,
  private val toLeftMargin: Int,
  private val toTopMargin: Int
) : Animation() {

  /**
   * Start values are read once here, so a view not yet laid out starts from size 0.
   */
  private val fromHeight: Int = view.height
  private val fromWidth: Int = view.width
  /**
   * Layout params without margins give a starting margin of 0.
   */
  private val fromLeftMargin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0
  private val fromTopMargin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
  /**
   * Size floor derived from 2 * 16 = 32 through DimensUtil.dpToPixels, truncated to Int.
   */
  private val minSize = DimensUtil.dpToPixels(view, "view.context", 2f*16f).toInt()

  override fun willChangeBounds(): Boolean {
    return true
  }

  override fun applyTransformation(
    interpolatedTime: Float,
    t: Transformation
  ) {
    // Both branches compute from + (to - from) * t; width 200 to 100 at t = 0.5 gives 200 - 100 *
    // 0.5 = 150, truncated by toInt.
    val newWidth = if (toWidth >= fromWidth) {
      (toWidth - fromWidth) * interpolatedTime + fromWidth
    } else {
      fromWidth - (fromWidth - toWidth) * interpolatedTime
    }.toInt()
    val newHeight = if (toHeight >= fromHeight) {
      (toHeight - fromHeight) * interpolatedTime + fromHeight
    } else {
      fromHeight - (fromHeight - toHeight) * interpolatedTime
    }.toInt()
    val newLeftMargin = if (toLeftMargin >= fromLeftMargin) {
      (toLeftMargin - fromLeftMargin) * interpolatedTime + fromLeftMargin
    } else {
      fromLeftMargin - (fromLeftMargin - toLeftMargin) * interpolatedTime
    }.toInt()
    val newTopMargin = if (toTopMargin >= fromTopMargin) {
      (toTopMargin - fromTopMargin) * interpolatedTime + fromTopMargin
    } else {
      fromTopMargin - (fromTopMargin - toTopMargin) * interpolatedTime
    }.toInt()
    // This cast requires MarginLayoutParams and throws ClassCastException otherwise.
    val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
    // Before t passes 0.3, or while a computed side is 0 or less, the size is left as is; after
    // that each side is raised to at least minSize.
    if (newWidth > 0 && newHeight > 0 && interpolatedTime > 0.3f) {
      layoutParams.width = if (newWidth < minSize) minSize else newWidth
      layoutParams.height = if (newHeight < minSize) minSize else newHeight
    }
    // End and bottom margins are copied from the current params so setMargins changes only left
    // and top.
    val previousRightMargin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0
    val previousBottomMargin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    layoutParams.setMargins(newLeftMargin,
        newTopMargin, previousRightMargin,
        previousBottomMargin)
    // The changed params take effect on the next layout pass.
    view.requestLayout()
  }
}
