/*
 * Draws three dots centred in the bounds and pulses each dot's size with its own looping animator.
 * Each animator writes its value into the shared scales array through DotAnimatorUpdater and
 * requests a redraw, which drawFrame then reads.
 */
package ui.widget

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.graphics.withTranslation

/**
 * A [ValueAnimatorDrawable] that renders three dots whose scale is animated.
 */
class BouncingDotsDrawable : ValueAnimatorDrawable() {

  private val scales = floatArrayOf(1f, 1f, 1f)

  override fun drawFrame(canvas: Canvas, paint: Paint) {
    // Fits three diameters plus two 4px gaps into the smaller side: with 100x60 bounds, r = (60 -
    // 8) / 6 ≈ 8.67.
    val radius = (Math.min(bounds.width(), bounds.height()) - 2f * 4f) / 6
    // Starting one pitch (diameter + 4) left of centre puts the middle dot at the centre: 50 -
    // 21.33 = 28.67, then 50, then 71.33.
    val xStartPoint = bounds.width() / 2 - (radius * 2f + 4f)
    val yPoint = bounds.height() / 2f
    repeat(3) { i ->
      val xPoint = xStartPoint + radius * 2f * i + 4f * i
      // withTranslation restores the canvas afterwards, so each scale acts around that dot's
      // centre only.
      canvas.withTranslation(xPoint, yPoint) {
        scale(scales[i], scales[i])
        canvas.drawCircle(0f, 0f, radius, paint)
      }
    }
  }

  override fun createAnimators(): ArrayList<ValueAnimator> {
    val animators = ArrayList<ValueAnimator>()
    // Staggered delays make the dots pulse one after another as each goes 1 to 0.3 to 1.
    val delays = intArrayOf(120, 240, 360)
    repeat(3) { i ->
      ValueAnimator.ofFloat(1f, 0.3f, 1f).apply {
        duration = 750
        repeatCount = ValueAnimator.INFINITE
        startDelay = delays[i].toLong()
        updateListeners.put(this, DotAnimatorUpdater(this@BouncingDotsDrawable, i))
        animators.add(this)
      }
    }
    return animators
  }

  /**
   * Implementation of [ValueAnimator.AnimatorUpdateListener] for loading dots animation.
   */
  private class DotAnimatorUpdater(
    private val loadingDotsDrawable: BouncingDotsDrawable,
    private val index: Int
  ) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
      loadingDotsDrawable.scales[index] = animation.animatedValue as Float
      loadingDotsDrawable.invalidateSelf()
    }
  }
}
