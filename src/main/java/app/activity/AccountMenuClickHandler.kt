/*
 * Handles the account menu action: it records a "menu selected" analytics event that names the
 * account menu, then navigates the activity's controller along the action to the account screen.
 */
package app.activity

import app.bytes.NavigationUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.v2.DorviVioActivity

class AccountMenuClickHandler(
    private val activity: DorviVioActivity
) : Function0<Unit> {

    override fun invoke() {
        val prop = EventProperties().apply {
            eventName = "menu selected"
            params["menu_name"] = "Tài khoản"
        }
        AnalyticsManager.trackEvent(prop)

        NavigationUtils.navigate(
            activity.navController,
            R.id.action_to_accountFragment
        )
    }
}
