/*
 * Builds tappable text for the payment policy and login support messages. Each function loads a
 * string resource, attaches click spans at fixed character ranges, and sets LinkMovementMethod so
 * taps reach the spans' callbacks. The ranges must match the resource text, because setSpan throws
 * IndexOutOfBoundsException when a range runs past the string's end.
 */
package app.ui

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import dorvivio.phim.tv.R

fun setPolicyText(
    tv: TextView,
    isRecurring: Boolean,
    openPolicy: () -> Unit,
) {
    // Chooses the recurring or non-recurring text. The same span range is used for both, so both
    // strings must hold the policy phrase at characters 56 to 78.
    val policyText: SpannableString = if (isRecurring) {
        SpannableString(tv.resources.getString(R.string.payment_contract_and_policy_recurring_description))
    } else {
        SpannableString(tv.resources.getString(R.string.payment_contract_and_policy_non_recurring_description))
    }
    val policyClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            // Click events
            openPolicy.invoke()
        }

        // Keeps the default link underline and only changes the color and weight.
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ContextCompat.getColor(tv.context, R.color.main_color)
            ds.isFakeBoldText = true
        }
    }
    policyText.setSpan(
        policyClickableSpan,
        56,
        78,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    tv.text = policyText
    // Hides the highlight the TextView would otherwise draw over a tapped span.
    tv.highlightColor = Color.TRANSPARENT
    // Without a movement method, the TextView does not pass taps to a ClickableSpan, so onClick
    // would never run.
    tv.movementMethod = LinkMovementMethod.getInstance()
}


fun setLoginSupportText(
    tv: TextView,
    onSupportClick: () -> Unit,
    onLoginClick: () -> Unit,
) {
    val supportText = SpannableString(tv.resources.getString(R.string.support_login))

    val loginClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            // Click events
            onLoginClick.invoke()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = Color.WHITE
            ds.isFakeBoldText = true
        }
    }

    val supportClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            // Click events
            onSupportClick.invoke()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = Color.WHITE
            ds.isFakeBoldText = true

        }
    }

    // Characters 28 to 33 of the support string trigger the login callback, and 38 to 48 trigger
    // the support callback. These ranges follow the resource text.
    supportText.setSpan(
        loginClickableSpan,
        28,
        33,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    supportText.setSpan(
        supportClickableSpan,
        38,
        48,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    tv.text = supportText
    tv.movementMethod = LinkMovementMethod.getInstance()
}
