/*
 * Adapts the app's user and event models to the Analytics client: setUser sends an identify call
 * when the user has an id, and trackEvent sends a track call for each named event. Non-empty param
 * maps are copied entry by entry into Traits or Properties, while empty maps become null. Each
 * named event is followed by a second identify that uses the userId and global-user flag read from
 * sessionInfo, so those preferences should be current before events are tracked.
 */
package app.analytics

import app.prefs.AppPreferences
import app.tracking2.AnalyticsEventTracker
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.event.UserProperties
import vn.dorvivio.analytics.Analytics
import vn.dorvivio.analytics.Properties
import vn.dorvivio.analytics.Traits

class AnalyticsTracker(private val analytics: Analytics,
                       var sessionInfo: AppPreferences
) : AnalyticsEventTracker {
    override fun setUser(user: UserProperties?) {
        user?.let { u ->
            u.id?.let {
                val traits = u.params
                    .takeIf { t -> !t.isEmpty() }
                    ?.let { params ->
                        Traits().apply {
                            params.forEach { (key, value) -> put(key, value) }
                        }
                    }

                analytics.identify(it, traits, null)
            }
        }
    }

    override fun trackEvent(event: EventProperties) {
        val eventName = event.eventName
        if (eventName != null) {
            val properties = event.params.takeIf { t -> !t.isEmpty() }?.let { params ->
                Properties().apply {
                    params.forEach { (key, value) -> put(key, value) }
                }
            }

            analytics.track(eventName, properties)
            // After every named event the current user is identified again, with is_local true
            // when sessionInfo says not a global (abroad) user.
            val traits = Traits()
            traits.put("is_local", !sessionInfo.isGlobalUser)
            analytics.identify(sessionInfo.userId, traits, null)
        } else {
            // A nameless event is not sent; it is only flagged as an error for the caller to see.
            event.error = true
        }
    }
}
