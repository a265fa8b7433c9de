package payment.ui

import dorvivio.phim.tv.ui.payment.NewPaymentFragment

class ReloadPaymentAction(private val fragment: NewPaymentFragment) : Function0<Unit> {
    override fun invoke() {
        // Only calls updateInternetState; nothing is fetched here.
        fragment.updateInternetState()
    }
}
