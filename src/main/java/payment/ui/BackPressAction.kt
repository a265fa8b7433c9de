package payment.ui

import dorvivio.phim.tv.ui.payment.NewPaymentFragment

class BackPressAction(private val fragment: NewPaymentFragment) : Function0<Unit> {
    override fun invoke() {
        // Same as the toolbar's back: drops the referral code and leaves when billing allows.
        fragment.onEnter()
    }
}
