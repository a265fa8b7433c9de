package tracking

import app.analytics.TrackerDispatcher
import app.prefs.AppPreferences
import dorvivio.phim.tv.shared.models.event.EventProperties

/** What the TVOD popups track with: the user's preferences (guest, free or VIP) and the tracker. */
class PopupTrackingHelper(
    @JvmField val preferences: AppPreferences,
    @JvmField val tracker: TrackerDispatcher
) {
    /** A live event's reminder at its start was opened from its dialog (the event_happening_reminder flow). */
    fun trackDialogEventHappeningBrowse(contentId: String, contentName: String) =
        trackEventHappening("dialog_event_happening_browse", contentId, contentName)

    /** A live event's reminder at its start was opened from its toast. */
    fun trackToastEventHappeningBrowse(contentId: String, contentName: String) =
        trackEventHappening("toast_event_happening_browse", contentId, contentName)

    private fun trackEventHappening(name: String, contentId: String, contentName: String) {
        val properties = EventProperties()
        properties.eventName = name
        properties.params["user_type"] = when {
            !preferences.isLoggedIn() -> "guest"
            !preferences.isVipUser() -> "free"
            else -> "VIP"
        }
        properties.params["content_name"] = contentName
        properties.params["content_id"] = contentId
        properties.params["flow_name"] = "event_happening_reminder"
        tracker.dispatchEvent(properties)
    }
}
