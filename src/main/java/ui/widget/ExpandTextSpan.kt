/*
 * A clickable span that expands a collapsed ShowMoreTextView to its full original text and then
 * notifies the view's expand callback.
 */
package ui.widget

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import dorvivio.phim.tv.customview.ShowMoreTextView

class ExpandTextSpan(
  private val view: ShowMoreTextView
) : ClickableSpan() {

  override fun onClick(widget: View) {
    // Lifting the line limit first lets the restored text show untruncated.
    view.maxLines = Integer.MAX_VALUE
    view.text = view.originalText
    view.collapsed = false
    val spanInfo = SpannableString(view.text)
    val startEllipsize = view.text.length - view.ellipsis.length
    val endEllipsize = view.text.length
    spanInfo.setSpan(view.text, startEllipsize, endEllipsize,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    view.setText(spanInfo, TextView.BufferType.SPANNABLE)
    view.onExpandCallBack.invoke()
  }

  /**
   * No super call, so ClickableSpan's link colour is not applied; the text only turns bold with no
   * underline.
   */
  override fun updateDrawState(ds: TextPaint) {
    ds.isUnderlineText = false
    ds.typeface = Typeface.DEFAULT_BOLD
  }
}
