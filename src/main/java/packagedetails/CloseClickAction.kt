package packagedetails

/** The sheet's close button: dismisses it, as a tap outside the popup does. */
class CloseClickAction(private val dialog: PackageDetailsDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
