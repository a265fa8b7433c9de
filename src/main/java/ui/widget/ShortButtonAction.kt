/*
 * A no-argument function that forwards each call to the button's onClick callback.
 */
package ui.widget

import dorvivio.phim.tv.customview.ShortButton

class ShortButtonAction(private val button: ShortButton) : () -> Unit {

  override fun invoke() {
    button.onClick.invoke()
  }
}
