/*
 * Shows the screen for a failed payment. When the view is created, it reads the payment response
 * from the fragment arguments and logs a checkout-result analytics event. It then fills the
 * support text and button according to the user's global flag, and shows the response's error
 * code, transaction reference and error text. The support button, support text and retry button
 * each get a PaymentFailClickListener built with this fragment and their own index.
 */
package dorvivio.phim.tv.ui.payment

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.style.StyleSpan
import android.view.View
import app.text.HtmlText
import javax.inject.Inject
import kotlinx.android.synthetic.main.payment_respone_fail.*
import payment.ui.BasePaymentFailFragment
import payment.ui.PaymentFailClickListener
import app.prefs.AppPreferences as PreferenceStorage
import android.text.SpannableStringBuilder
import android.text.Spanned
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.billing.PaymentCallBackGgResponse
import dorvivio.phim.tv.shared.models.event.EventProperties

class PaymentFailFragment : BasePaymentFailFragment() {

    /**
     * Read in onViewCreated for the global-user and VIP flags, so injection has to happen before
     * the view is created.
     */
    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    override fun shouldShowHeader() = false

    override fun shouldShowFooter() = false

    override fun shouldShowBackButton() = true

    override fun getLayoutResId() = R.layout.payment_respone_fail

    override fun onFirstLayout() {

    }

    /**
     * Assigned only from the BUNDLE_PAYMENT_RESPONSE argument below, and later read to fill the
     * error views; as a lateinit property, reading it before assignment throws.
     */
    lateinit var mPaymentResponse: PaymentCallBackGgResponse

    @SuppressLint("CheckResult", "SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The event is sent only when the argument exists and is a PaymentCallBackGgResponse; a
        // missing REFERAL argument leaves that param null.
        arguments?.getSerializable("BUNDLE_PAYMENT_RESPONSE")?.let {
            if (it is PaymentCallBackGgResponse) {
                mPaymentResponse = it
                // apply fills the event's name and params and returns the event itself, which also
                // then hands to the tracker, so one event is logged per view creation.
                EventProperties().apply {
                    eventName = "checkout result page loaded"
                    params["transaction_id"] = mPaymentResponse.txnRef
                    params["checkout_result"] = "failed"
                    params["referal"] = arguments?.getString("REFERAL")
                    params["cause_for_failure"] = mPaymentResponse.errorCode
                    params["user_type"] =
                        if (preferenceStorage.isVipUser()) "VIP" else "free"
                }.also {
                    AnalyticsManager.trackEvent(it)
                }
            }
        }

        // Global (IAP) users get the email text and a relabelled button. Everyone else gets the support
        // line with the hotline number in bold, and the button keeps its layout label.
        if (preferenceStorage.isGlobalUser) {
            tvSupport?.setText(HtmlText.fromHtml(getString(R.string.iap_pending_message_email), 63))
            btn_call_support?.setText(getString(R.string.send_email))
        } else {
            val spannableTextBuilder = SpannableStringBuilder()
            spannableTextBuilder.append(getString(R.string.payment_support))
            spannableTextBuilder.append(" ")
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold to the hotline number alone, so text
            // inserted at either edge of it stays plain.
            spannableTextBuilder.append(getString(R.string.hotline_number), StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvSupport?.text = spannableTextBuilder
        }

        // The second argument tells the listeners apart: 0 for the support button, 1 for the
        // support text, 2 for retry.
        btn_call_support?.setOnClickListener(PaymentFailClickListener(this, 0))
        tvSupport?.setOnClickListener(PaymentFailClickListener(this, 1))

        tv_error_code?.text = mPaymentResponse.errorCode
        tvTxnRef?.text = "#${mPaymentResponse.txnRef}"

        val description = mPaymentResponse.errorString
        tv_error_des?.text = description
        btnRetry?.setOnClickListener(PaymentFailClickListener(this, 2))

    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
