package app.analytics

import app.tracking2.AnalyticsEventTracker
import app.tracking2.BundleUtils
import com.google.firebase.analytics.FirebaseAnalytics
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.event.UserProperties

internal class FirebaseTracker(private val firebase: FirebaseAnalytics) :
    AnalyticsEventTracker {

    override fun setUser(user: UserProperties?) {
        // The user id update runs on the SDK's own executor
        user?.let {
            firebase.setUserId(user.id)
        } ?: run {
            // A null user still queues the update, with null as the id instead of skipping it.
            firebase.setUserId(null)
        }
    }

    override fun trackEvent(event: EventProperties) {
        event.eventName?.let {
            val bundle = BundleUtils.toBundle(event.params)
            // Nameless events are dropped, and params become a Bundle first.
            firebase.logEvent(it, bundle)
        }
    }
}
