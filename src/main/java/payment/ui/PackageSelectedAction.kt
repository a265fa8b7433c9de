/*
 * Handles a package pick by closing any open child dialog, opening a details dialog for the
 * selected package with a PaymentItemListener, and then logging a package selected event. The
 * dialog steps are wrapped, so a failure there still lets the event be sent.
 */
package payment.ui

import app.util2.findNavControllerSafe
import packagedetails.PackageDetailsDialog
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.ui.payment.NewPaymentFragment

class PackageSelectedAction(private val fragment: NewPaymentFragment) : Function0<Unit> {
    override fun invoke() {
        try {
            fragment.dismissChildDialog()
            fragment.mPaymentViewModel.selectedPackage?.let { pkg ->
                PackageDetailsDialog(pkg, fragment.arguments?.getInt("DURATION_ID", 0)).apply {
                    listener = PaymentItemListener(fragment)
                }.show(fragment.childFragmentManager, PackageDetailsDialog::class.java.simpleName)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        EventProperties().apply {
            eventName = "package selected"
            // referal is the label of the current destination, or empty when there is no nav
            // controller or label.
            params["referal"] = findNavControllerSafe(fragment)?.currentBackStackEntry?.destination?.label ?: ""
            params["package_name"] = fragment.mPaymentViewModel.selectedPackage?.name ?: ""
            // current_page is added only when the screen was opened with from_short_content set to
            // true.
            if (fragment.arguments?.getBoolean("from_short_content", false) == true) {
                params["current_page"] = "vertical_player"
            }
        }.run(AnalyticsManager::trackEvent)
    }
}
