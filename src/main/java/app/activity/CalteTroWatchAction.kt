/*
 * Handles the watch choice of a single-title reminder dialog: it logs an event with the same
 * fields as the close action, then opens the chosen title.
 */
package app.activity

import androidx.core.os.bundleOf
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.v2.DorviVioActivity

class CalteTroWatchAction(private val activity: DorviVioActivity, private val detailsItem: DetailsItem, private val userType: String) : Function0<Unit> {
    override fun invoke() {
        val props = EventProperties()
        props.eventName = "dialog_reminder_selected_watch"
        props.params["flow_name"] = "tvod_reminder"
        props.params["user_type"] = userType
        props.params["content_name"] = detailsItem.title
        props.params["content_id"] = detailsItem.id
        AnalyticsManager.trackEvent(props)

        // The activity's group check picks the destination: group B gets the alternate details
        // screen, and every other case goes straight to the VOD player; both receive the item id
        // under DETAIL_ID.
        activity.navController.navigate(if (activity.isGroupB()) R.id.action_to_detailsFragmentVersionB else
            R.id.action_to_videoPlayerVodFragment, bundleOf("DETAIL_ID" to detailsItem.id))
    }
}
