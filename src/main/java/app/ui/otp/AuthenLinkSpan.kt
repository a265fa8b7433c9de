package app.ui.otp

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import utils.ContextUtils
import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpFragment

/**
 * Clickable span that opens the view model's privacyUrl through ContextUtils.openLink.
 */
internal class AuthenLinkSpan(private val fragment: AuthenOtpFragment) : ClickableSpan() {
    override fun onClick(textView: View) {
        ContextUtils.openLink(fragment.preferenceStorage, fragment.context, fragment.activityViewModel.privacyUrl)
    }
    override fun updateDrawState(paint: TextPaint) {
        // Calling super first keeps the default link styling, which the lines below then override.
        super.updateDrawState(paint)
        paint.isUnderlineText = false
        paint.color = Color.WHITE
        paint.isFakeBoldText = true
    }
}
