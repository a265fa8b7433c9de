/*
 * Opens the FAQ URL in the fragment's web view under the payment FAQ title; a null browseInApp
 * yields the text null as URL.
 */
package payment.ui

import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.payment.NewPaymentFragment

class OpenFaqAction(private val fragment: NewPaymentFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.openWebView(fragment.getString(R.string.payment_faq), "${fragment.browseInApp?.urlFaq}")
    }
}
