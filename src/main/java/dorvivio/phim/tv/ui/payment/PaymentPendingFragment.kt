/*
 * Shows the screen for a pending payment. When the view is created, it wires the back button and
 * fills the support line according to the user's global flag. It builds a description ending in a
 * bold payment-history label, then logs a checkout-result event marked pending. The back button,
 * support text and description each get a PaymentPendingClickListener with this fragment and a
 * distinct index.
 */
package dorvivio.phim.tv.ui.payment

import android.graphics.Typeface
import android.os.Bundle
import android.text.style.StyleSpan
import android.view.View
import app.text.HtmlText
import javax.inject.Inject
import kotlinx.android.synthetic.main.payment_respone_pending.*
import payment.ui.BasePaymentPendingFragment
import payment.ui.PaymentPendingClickListener
import app.prefs.AppPreferences as PreferenceStorage
import android.text.SpannableStringBuilder
import android.text.Spanned
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties

class PaymentPendingFragment : BasePaymentPendingFragment() {

    /**
     * Read in onViewCreated for the global-user and VIP flags, so it has to be injected before the
     * view is created.
     */
    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    override fun shouldShowHeader() = false

    override fun shouldShowFooter() = false

    override fun shouldShowBackButton() = true

    override fun getLayoutResId() = R.layout.payment_respone_pending

    override fun onFirstLayout() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnBack?.setOnClickListener(PaymentPendingClickListener(this, 0))

        if (preferenceStorage.isGlobalUser) {
            tv_support?.setText(HtmlText.fromHtml(getString(R.string.iap_pending_message_email), 63))
        } else {
            val spannableTextBuilder = SpannableStringBuilder()
            spannableTextBuilder.append(getString(R.string.payment_support))
            spannableTextBuilder.append(" ")
            spannableTextBuilder.append(getString(R.string.hotline_number), StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv_support?.text = spannableTextBuilder
        }

        // Only the payment-history label is bold; SPAN_EXCLUSIVE_EXCLUSIVE stops the style from
        // spreading to text added at its edges.
        val textBuilder = SpannableStringBuilder()
        textBuilder.append(getString(R.string.payment_response_later))
        textBuilder.append(" ")
        textBuilder.append(getString(R.string.account_payment_history), StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_description?.text = textBuilder
        tv_support?.setOnClickListener(PaymentPendingClickListener(this, 1))
        tv_description?.setOnClickListener(PaymentPendingClickListener(this, 2))

        // Unlike the failed screen, no transaction id or failure cause is sent, as this fragment
        // reads no payment response; referal is null when the REFERAL argument is absent.
        EventProperties().apply {
            eventName = "checkout result page loaded"
            params["checkout_result"] = "pending"
            params["referal"] = arguments?.getString("REFERAL")
            params["user_type"] =
                if (preferenceStorage.isVipUser()) "VIP" else "free"
        }.also {
            AnalyticsManager.trackEvent(it)
        }
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
