package payment.ui

import dorvivio.phim.tv.ui.payment.NewPaymentFragment

class ReloadPaymentAction(private val fragment: NewPaymentFragment) : Function0<Unit> {
    override fun invoke() {
        // Re-checks the connection and, when online, sets up billing again.
        fragment.setupBillingClient()
    }
}
