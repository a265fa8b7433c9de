package app.tracking

import app.prefs.AppPreferences
import app.tracking2.AnalyticsEventTracker
import dorvivio.phim.tv.shared.models.event.EventProperties

object TrackingHelper {
    /** Adds the signed-in user's id to params under key, then sends the event to tracker. */
    fun putParamAndTrack(
        preferenceStorage: AppPreferences,
        params: MutableMap<String, Any?>,
        key: String,
        tracker: AnalyticsEventTracker,
        event: EventProperties
    ) {
        params[key] = preferenceStorage.userId
        tracker.trackEvent(event)
    }
}
