/*
 * Sends user ids and named events to Firebase Analytics, converting event params to a Bundle
 * through BundleUtils. Events without a name are dropped without being flagged as errors, and
 * every setUser call replaces the Firebase user id.
 */
package app.analytics

import app.tracking2.AnalyticsEventTracker
import app.tracking2.BundleUtils
import com.google.firebase.analytics.FirebaseAnalytics
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.event.UserProperties

internal class FirebaseTracker(private val firebase: FirebaseAnalytics) :
    AnalyticsEventTracker {

    override fun setUser(user: UserProperties?) {
        // A null user still sets the id, to null, instead of skipping it.
        firebase.setUserId(user?.id)
    }

    override fun trackEvent(event: EventProperties) {
        event.eventName?.let {
            val bundle = with(BundleUtils) { event.params.toBundle() }
            firebase.logEvent(it, bundle)
        }
    }
}
