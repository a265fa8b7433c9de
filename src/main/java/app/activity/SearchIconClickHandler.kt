/*
 * Handles the search icon. It sends an analytics event with the current destination's label as the
 * page, then navigates to the new search screen with no arguments or options.
 */
package app.activity

import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.v2.DorviVioActivity

class SearchIconClickHandler(
    private val activity: DorviVioActivity
) : Function0<Unit> {

    override fun invoke() {
        // Null when the back stack is empty or the destination has no label.
        val currentPage = activity.navController.currentBackStackEntry?.destination?.label

        val prop = EventProperties().apply {
            eventName = "search icon selected"
            params["current_page"] = currentPage
        }
        AnalyticsManager.trackEvent(prop)

        activity.navController.navigate(
            R.id.action_to_searchNewFragment,
            null,
            null
        )
    }
}
