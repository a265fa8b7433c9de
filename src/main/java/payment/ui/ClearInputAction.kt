package payment.ui

import dorvivio.phim.tv.ui.payment.NewPaymentFragment

class ClearInputAction(
    private val fragment: NewPaymentFragment
) : () -> Unit {
    override fun invoke() {
        // The empty string clears the referral code. The referral UI is then refreshed to match.
        fragment.mPaymentViewModel.referralCode = ""
        fragment.updateReferralCodeView()
    }
}
