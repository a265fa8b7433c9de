/*
 * Runs the action on the first global layout pass, then removes itself from the view's tree
 * observer so later passes do not run it.
 */
package ui.widget

import android.view.ViewTreeObserver
import dorvivio.phim.tv.customview.ShowMoreTextView

class OnLayoutOnceListener(
  private val action: () -> Unit,
  private val view: ShowMoreTextView
) : ViewTreeObserver.OnGlobalLayoutListener {

  override fun onGlobalLayout() {
    action.invoke()
    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
  }
}
