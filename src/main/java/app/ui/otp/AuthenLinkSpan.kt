package app.ui.otp

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import support.openSupportChat
import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpFragment

/**
 * Clickable span that opens the support chat with the user's details and the activity's
 * current dialing code.
 */
internal class AuthenLinkSpan(private val fragment: AuthenOtpFragment) : ClickableSpan() {
    override fun onClick(textView: View) {
        openSupportChat(fragment.preferenceStorage, fragment.context, fragment.activityViewModel.dialingCode)
    }
    override fun updateDrawState(paint: TextPaint) {
        // Calling super first keeps the default link styling, which the lines below then override.
        super.updateDrawState(paint)
        paint.isUnderlineText = false
        paint.color = Color.WHITE
        paint.isFakeBoldText = true
    }
}
