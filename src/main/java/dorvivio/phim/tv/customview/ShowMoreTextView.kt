/*
 * Shortens its text to showingLine lines ending in a tappable view-more label, with the text
 * before the label fading to transparent. applyCollapse reads the measured layout and trims the
 * shown text until text and label fit. It then adds ExpandTextSpan, colour and gradient spans and
 * calls onCollapseCallBack. The collapsed flag starts true, so Collapse must clear it before
 * applyCollapse does any work.
 */
package dorvivio.phim.tv.customview

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import ui.widget.ExpandTextSpan
import ui.widget.GradientTextSpan
import dorvivio.phim.tv.R

class ShowMoreTextView: AppCompatTextView {
    var originalText: String? = null
    /**
     * Set once the text is first stored in originalText, so later collapses of already shortened
     * text do not overwrite it.
     */
    private var originalTextSaved = false
    private var viewMoreText: String = ""
    val  ellipsis: String = ""
    var collapsed = false
    private var showingLine = 0
    var onExpandCallBack: () -> Unit = {}

    var onCollapseCallBack: () -> Unit = {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        showingLine = 1
        viewMoreText = context.getString(R.string.view_more)
        collapsed = true
    }

    fun applyCollapse() {
        // Text that already fits in showingLine lines gets no label, and the view is marked not
        // collapsed.
        if (showingLine >= lineCount) {
            collapsed = false
            return
        }
        if (!collapsed) {
            collapsed = true
            maxLines = showingLine
            val text = text.toString()
            if (!originalTextSaved) {
                originalText = text
                originalTextSaved = true
            }
            var getLineShowing = ""
            var i = 0
            var positionCurrent = 0
            // Joins the first showingLine lines from the layout; for two lines ending at offsets
            // 40 and 85 this gives text[0, 85).
            while (i < showingLine) {
                val positionLineEnd = layout.getLineEnd(i)
                getLineShowing += text.substring(positionCurrent, positionLineEnd)
                positionCurrent = positionLineEnd
                i++
            }
            val originalTextTemp = getLineShowing + ellipsis + ' ' + viewMoreText
            setText(originalTextTemp)
            //Xoa tu sau cho toi khi bang maxx dong
            while (lineCount > showingLine) {
                getLineShowing = getLineShowing.substring(0, getLineShowing.length - 1)
                setText("$getLineShowing$ellipsis $viewMoreText")
            }

            setText("$getLineShowing$ellipsis $viewMoreText")
            val ssb = SpannableString(this.text)
            // Spans cover the last viewMoreText.length characters; with 100 characters and a
            // 9-character label that is 91 to 100.
            ssb.setSpan(
                ExpandTextSpan(this),
                this.text.length - viewMoreText.length,
                this.text.length,
                0
            )

            ssb.setSpan(
                ForegroundColorSpan(Color.WHITE),
                this.text.length - viewMoreText.length,
                this.text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            movementMethod = LinkMovementMethod.getInstance()

            if(this.text.contains(viewMoreText)) {
                val textTemp = this.text.toString().subSequence(
                    0,
                    this.text.length - viewMoreText.length
                ).toString()
                if(textTemp.isNotEmpty()){
                    // The gradient runs in pixels from half the measured width to its end, while
                    // the span starts at half the character count; with 80 characters the span
                    // covers 40 to 80.
                    val textWidth = paint.measureText(textTemp)
                    val gradient = LinearGradient(
                        textWidth * 0.5f,
                        0.0f,
                        textWidth,
                        0.0f,
                        Color.WHITE,
                        Color.TRANSPARENT,
                        Shader.TileMode.CLAMP)
                    ssb.setSpan(
                        GradientTextSpan(gradient),
                        (textTemp.length * 0.5).toInt(),
                        textTemp.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                }
            }

            setText(ssb, TextView.BufferType.SPANNABLE)
            onCollapseCallBack()
        }
    }

    fun Collapse() {
        collapsed = false
        applyCollapse()
    }

    /**
     * Stores the XML text without setting originalTextSaved, so the first collapse replaces it
     * with the text present then.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        originalText = getText()?.toString()
    }

    fun setShowingLine(showingLine: Int) {
        // Zero is ignored, and collapsed is not touched, so Collapse is needed to re-run
        // truncation with the new count.
        if (showingLine == 0) {
            return
        }
        this.showingLine = showingLine
        maxLines = showingLine
    }
}
