/*
 * Abstract config that PopupDialogFragment reads for its texts, its button visibility, and an
 * optional layout and logo.
 */
package app.ui.dialog

import android.content.Context

abstract class PopupDialogConfig constructor(private val context: Context) {
  abstract val title: String
  abstract val message: String
  abstract val positiveBtnText: String

  open fun hasPositiveBtn(): Boolean {
    return true
  }

  abstract val negaiveBtnText: String

  open fun hasNegativeBtn(): Boolean {
    return true
  }

  /**
   * -1 equals View.NO_ID, which the fragment reads as "use the default layout", or "hide the logo"
   * when returned by logoResId.
   */
  open fun layoutResId(): Int {
    return -1
  }

  open fun logoResId(): Int {
    return -1
  }

  companion object {
    const val ACTION_NEGATIVE: Int = 0
    const val ACTION_POSITIVE: Int = 1
    /**
     * Bundle key that holds ACTION_NEGATIVE or ACTION_POSITIVE in the posted result.
     */
    const val ACTION: String = "action"
  }
}
