/*
 * Navigates to the in-app web view screen, passing the contract and policy title and URL in a
 * bundle under the keys TITLE and URL.
 */
package payment.ui

import androidx.core.os.bundleOf
import app.bytes.NavigationUtils
import app.util2.findNavControllerSafe
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.payment.NewPaymentFragment

class OpenPolicyAction(private val fragment: NewPaymentFragment) : Function0<Unit> {
    override fun invoke() {
        val bundle = bundleOf(
                "TITLE" to fragment.getString(R.string.payment_contract_and_policy),
                "URL" to fragment.browseInApp?.urlContractPolicy
        )
        // When no nav controller is found, the action does nothing.
        findNavControllerSafe(fragment)?.let {
            NavigationUtils.navigate(it, R.id.action_to_moreWebviewFragment, bundle)
        }
    }
}
