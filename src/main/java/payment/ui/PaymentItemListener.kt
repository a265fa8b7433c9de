/*
 * Bridges the package details dialog to the payment screen: the chosen package becomes the view
 * model's selected item, then the payment permission check runs.
 */
package payment.ui

import packagedetails.PackageDetailsDialog
import dorvivio.phim.tv.shared.models.billing.Items
import dorvivio.phim.tv.ui.payment.NewPaymentFragment

class PaymentItemListener(
    private val fragment: NewPaymentFragment
) : PackageDetailsDialog.PackageSelectionListener {
    override fun onPackageSelected(selectedPackage: Items) {
        fragment.mPaymentViewModel.selectedItem = selectedPackage
        fragment.checkPaymentPermission()
    }
}
