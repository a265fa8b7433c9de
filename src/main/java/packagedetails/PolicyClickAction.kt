package packagedetails

import androidx.core.os.bundleOf
import app.bytes.NavigationUtils
import app.util2.findNavControllerSafe
import dorvivio.phim.tv.R

/**
 * The contract-and-policy link of the package sheet: opens the contract policy page of the
 * sheet's browse-in-app config in the in-app web view, as the payment screen's policy link does.
 */
class PolicyClickAction(private val dialog: PackageDetailsDialog) : () -> Unit {
    override fun invoke() {
        val bundle = bundleOf(
            "TITLE" to dialog.getString(R.string.payment_contract_and_policy),
            "URL" to dialog.browseInApp?.urlContractPolicy
        )
        findNavControllerSafe(dialog)?.let {
            NavigationUtils.navigate(it, R.id.action_to_moreWebviewFragment, bundle)
        }
    }
}
