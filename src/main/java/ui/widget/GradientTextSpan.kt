/*
 * Paints the covered text with the given linear gradient instead of a flat colour.
 */
package ui.widget

import android.graphics.LinearGradient
import android.text.TextPaint
import android.text.style.CharacterStyle

class GradientTextSpan(private val gradient: LinearGradient) : CharacterStyle() {
  override fun updateDrawState(tp: TextPaint) {
    tp.setShader(gradient)
  }
}
