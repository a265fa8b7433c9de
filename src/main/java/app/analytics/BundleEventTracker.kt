/*
 * Logs each named event to a Facebook AppEventsLogger after converting its params to a Bundle
 * through BundleUtils; setUser does nothing, so user identity never reaches this logger.
 */
package app.analytics

import app.tracking2.AnalyticsEventTracker
import com.facebook.appevents.AppEventsLogger
import app.tracking2.BundleUtils
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.event.UserProperties

internal class BundleEventTracker(private val delegate: AppEventsLogger) :
    AnalyticsEventTracker {

    override fun trackEvent(event: EventProperties) {
        event.eventName?.let {
            val bundle = with(BundleUtils) { event.params.toBundle() }
            delegate.logEvent(it, bundle)
        }
    }

    override fun setUser(user: UserProperties?) {}
}
