/*
 * Animates views open and shut by width, keeping the width each view had at its last collapse
 * under an Int key the caller chooses. collapse stores that width, shrinks the view to 0 and hides
 * it. expand grows the view from 0 back to the stored width. Both report completion through
 * OnAnimationEndListener.
 */
package app.ui.animation

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.AccelerateInterpolator


object WidthAnimationHelper {

  /**
   * Shared by all callers. Each collapse overwrites its key, and no entry is ever removed.
   */
  private val widthCache: HashMap<Int, Int> = HashMap()

  fun expand(key: Int, view: View, onAnimationEnd: OnAnimationEndListener) {

    when (widthCache[key]) {
      // With no stored width, or a stored 0, there is nothing to animate. The callback is posted,
      // so it runs after this call returns.
      0, null -> {
        view.visibility = View.VISIBLE
        view.layoutParams.width = WRAP_CONTENT
        view.requestLayout()
        view.post { onAnimationEnd.onEnd() }
      }
      else -> {
        view.visibility = View.VISIBLE
        view.layoutParams.width = WRAP_CONTENT
        val animator = ValueAnimator.ofInt(0, widthCache[key]!!)
        animator.addUpdateListener(
                NullableWidthAnimationUpdater(
                        view,
                        widthCache[key],
                        onAnimationEnd
                )
        )
        animator.interpolator = AccelerateInterpolator()
        animator.duration = 200
        animator.start()
      }
    }
  }

  /**
   * Narrows view from its current width to 0 over 200 ms and hides it; the width is kept under key
   * for the next expand.
   */
  fun collapse(key: Int, view: View, onAnimationEnd: OnAnimationEndListener) {
    val width = view.width
    widthCache[key] = width
    val hideThenEnd = object : OnAnimationEndListener {
      override fun onEnd() {
        view.visibility = View.GONE
        onAnimationEnd.onEnd()
      }
    }
    // A zero width skips the animator, and the hide and the callback are posted instead.
    if (width == 0) {
      view.post { hideThenEnd.onEnd() }
      return
    }
    val animator = ValueAnimator.ofInt(width, 0)
    animator.addUpdateListener(IntWidthAnimationUpdater(view, 0, hideThenEnd))
    animator.interpolator = AccelerateInterpolator()
    animator.duration = 200
    animator.start()
  }

  interface OnAnimationEndListener {
    fun onEnd()
  }
}
