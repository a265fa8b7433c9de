/*
 * Logs the close choice of a single-title reminder dialog as an analytics event, tagged with the
 * user type and the shown content's title and id; it does nothing else when invoked.
 */
package app.activity

import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class CalteTroCloseAction(private val userType: String, private val detailsItem: DetailsItem) : Function0<Unit> {
    override fun invoke() {
        val props = EventProperties()
        props.eventName = "dialog_reminder_selected_close"
        props.params["flow_name"] = "tvod_reminder"
        props.params["user_type"] = userType
        props.params["content_name"] = detailsItem.title
        props.params["content_id"] = detailsItem.id
        AnalyticsManager.trackEvent(props)
    }
}
