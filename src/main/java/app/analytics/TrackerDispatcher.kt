/*
 * Fans each named event out to every tracker and logs it, flagging nameless events as errors,
 * while user changes go only to the Firebase, AppsFlyer and AnalyticsTracker instances.
 */
package app.analytics

import android.util.Log
import app.tracking2.AnalyticsEventTracker
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.event.UserProperties

class TrackerDispatcher(vararg val trackers: AnalyticsEventTracker) {
    fun dispatchUser(user: UserProperties?) {
        // Only these trackers take part in user identification
        trackers.filter { it is FirebaseTracker || it is AppsFlyerTracker || it is AnalyticsTracker }
            .forEach { it.setUser(user) }
    }

    fun dispatchEvent(event: EventProperties) {
        event.eventName?.let {

            // Trackers run in constructor order with no catch, so an exception in one stops the
            // rest and the log line.
            trackers.forEach { it.trackEvent(event) }
            Log.d("Tracking_Tracking","${event.eventName}: ${event.params}")
        } ?: run {
            event.error = true
        }
    }
}
