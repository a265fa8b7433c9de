/*
 * Handles both buttons of a reminder dialog that covers several titles at once: each logs its own
 * event under the shared flow name with no content fields, and only watch also navigates.
 */
package app.activity

import app.caltetro.DialogActionListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.v2.DorviVioActivity

class CalteTroMultiHandler(private val activity: DorviVioActivity, private val userType: String) : DialogActionListener {
    override fun onClose() {
        val props = EventProperties()
        props.eventName = "dialog_reminder_selected_close"
        props.params["flow_name"] = "tvod_reminder_multi"
        props.params["user_type"] = userType
        AnalyticsManager.trackEvent(props)
    }

    override fun onWatch() {
        val props = EventProperties()
        props.eventName = "dialog_reminder_selected_watch"
        props.params["flow_name"] = "tvod_reminder_multi"
        props.params["user_type"] = userType
        AnalyticsManager.trackEvent(props)

        // This opens the rented-titles screen rather than one title's page, because no single item
        // is attached to this dialog.
        activity.navController.navigate(R.id.tvodRentedFragment)
    }
}
