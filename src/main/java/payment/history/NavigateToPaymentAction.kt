/*
 * When invoked, navigates the given fragment's NavController along action_to_paymentFragment.
 */
package payment.history

import androidx.navigation.fragment.findNavController
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.payment_history.HistoryPaymentFragment

class NavigateToPaymentAction(
    private val fragment: HistoryPaymentFragment
) : () -> Unit {
    override fun invoke() = fragment.findNavController().navigate(R.id.action_to_paymentFragment)
}
