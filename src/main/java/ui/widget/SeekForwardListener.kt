/*
 * When the button's animation ends, resets its tv_skip_forward label to "10" and posts
 * SeekForwardTask(view, 1) to run after 1 ms.
 */
package ui.widget

import android.os.Handler
import android.view.animation.Animation
import android.widget.TextView
import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.SeekForwardButton

class SeekForwardListener(
  private val view: SeekForwardButton
) : Animation.AnimationListener {

  override fun onAnimationRepeat(animation: Animation?) = Unit

  override fun onAnimationStart(animation: Animation?) = Unit

  override fun onAnimationEnd(animation: Animation?) {
    (view.findCachedViewById(R.id.tv_skip_forward) as TextView)
        .text = "10"
    // Handler() posts to the looper of the thread running this callback.
    Handler().postDelayed(SeekForwardTask(view, 1), 1)
  }
}
