/*
 * Contract for analytics back ends: trackEvent records one event's properties, and setUser takes
 * the current user, which may be null.
 */
package app.tracking2

import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.event.UserProperties

interface AnalyticsEventTracker {
    fun trackEvent(event: EventProperties)

    fun setUser(user: UserProperties?)
}
