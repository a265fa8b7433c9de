/*
 * Clickable span that opens the support screen, drawn in white fake-bold text with no underline.
 */
package app.ui.otp

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import support.openSupport
import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpFragment

internal class ContactSupportSpan(private val fragment: AuthenOtpFragment) : ClickableSpan() {
    /**
     * A fragment with no context, such as one detached from its activity, makes the click do
     * nothing.
     */
    override fun onClick(textView: View) { fragment.context?.let { openSupport(it) } }
    override fun updateDrawState(paint: TextPaint) {
        super.updateDrawState(paint)
        paint.isUnderlineText = false
        paint.color = Color.WHITE
        paint.isFakeBoldText = true
    }
}
