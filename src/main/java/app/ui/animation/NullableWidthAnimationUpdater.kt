/*
 * Does the same per-frame width update as IntWidthAnimationUpdater, but takes a nullable target,
 * which expand reads from its width cache.
 */
package app.ui.animation

import android.animation.ValueAnimator
import android.view.View

class NullableWidthAnimationUpdater constructor(
        private val view: View,
        private val targetWidth: Int?,
        private val onAnimationEnd: WidthAnimationHelper.OnAnimationEndListener
) : ValueAnimator.AnimatorUpdateListener {

  override fun onAnimationUpdate(animator: ValueAnimator) {
    view.layoutParams.width = animator.animatedValue as Int
    view.requestLayout()
    // A null target never equals a frame value, so onEnd would not run.
    if (animator.animatedValue == targetWidth) {
      view.visibility = View.VISIBLE
      onAnimationEnd.onEnd()
    }
  }

}
