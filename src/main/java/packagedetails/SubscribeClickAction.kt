package packagedetails

/**
 * The sheet's subscribe button: hands the checked package item to the listener, then dismisses
 * the sheet. Without a checked item only the dismiss happens.
 */
class SubscribeClickAction(private val dialog: PackageDetailsDialog) : () -> Unit {
    override fun invoke() {
        dialog.selectedItem?.let { dialog.listener?.onPackageSelected(it) }
        dialog.dismiss()
    }
}
