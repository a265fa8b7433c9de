package sharecode

import dorvivio.phim.tv.ui.user.share_code.InputReferralCodeFragment

/**
 * A tap outside the code field drops its focus and the keyboard.
 */
class ReferralLayoutClickListener(private val fragment: InputReferralCodeFragment) : () -> Unit {
    override fun invoke() {
        fragment.clearInputFocus()
    }
}
