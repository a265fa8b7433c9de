/*
 * Shows the FAQ page through openWebView; with no browseInApp, the URL string becomes null as
 * text.
 */
package payment.ui

import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.payment.NewPaymentFragment

class OpenFaqAction2(private val fragment: NewPaymentFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.openWebView(fragment.getString(R.string.payment_faq), "${fragment.browseInApp?.urlFaq}")
    }
}
