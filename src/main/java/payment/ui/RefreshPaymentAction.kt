/*
 * Leaves the payment screen by calling the fragment's navigateBack.
 */
package payment.ui

import dorvivio.phim.tv.ui.payment.NewPaymentFragment

class RefreshPaymentAction(private val fragment: NewPaymentFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.navigateBack()
    }
}
