/*
 * Function object that, when invoked, sends the fragment's navigation controller to the referral
 * code input screen through a global action.
 */
package payment.ui

import androidx.navigation.fragment.findNavController
import app.bytes.NavigationUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.payment.NewPaymentFragment

class ReferralCodeNavigator(
    private val fragment: NewPaymentFragment
) : () -> Unit {
    override fun invoke() {
        NavigationUtils.navigate(fragment.findNavController(), R.id.global_action_to_inputReferralCodeFragment)
    }
}
