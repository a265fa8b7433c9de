/*
 * Opens the payment screen as if from the home page. It passes a bundle with a null navigate
 * action and the current page set to "home". An analytics event is sent only when preference
 * storage reports payment as enabled.
 */
package app.activity

import android.os.Bundle
import app.bytes.NavigationUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.v2.DorviVioActivity

class PaymentClickHandler(
    private val activity: DorviVioActivity
) : Function0<Unit> {

    override fun invoke() {
        val currentPage = "home"

        val bundle: Bundle? = Bundle().apply {
            putString("NAVIGATE_ACTION", null)
            putString("CURRENT_PAGE", currentPage)
        }

        // Only the event depends on this check; the navigation below happens either way.
        if (activity.preferenceStorage.isPaymentEnabled()) {
            val prop = EventProperties().apply {
                eventName = "payment_button_selected"
                params["current_page"] = currentPage
            }
            AnalyticsManager.trackEvent(prop)
        }

        NavigationUtils.navigate(
            activity.navController,
            R.id.action_to_paymentFragment,
            bundle
        )
    }
}
