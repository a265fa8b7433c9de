/*
 * Listens to an Int ValueAnimator and copies each frame's value into the view's layout width,
 * requesting a layout pass on every frame.
 */
package app.ui.animation

import android.animation.ValueAnimator
import android.view.View

class IntWidthAnimationUpdater constructor(
        private val view: View,
        private val targetWidth: Int,
        private val onAnimationEnd: WidthAnimationHelper.OnAnimationEndListener
) : ValueAnimator.AnimatorUpdateListener {

  override fun onAnimationUpdate(animator: ValueAnimator) {
    view.layoutParams.width = animator.animatedValue as Int
    view.requestLayout()
    // The frame that reaches targetWidth makes the view visible and runs onEnd.
    if (animator.animatedValue == targetWidth) {
      view.visibility = View.VISIBLE
      onAnimationEnd.onEnd()
    }
  }

}
