package dorvivio.phim.tv.analytics

import app.analytics.TrackerDispatcher
import app.tracking2.AnalyticsEventTracker
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.event.UserProperties

/**
 * The app-wide entry for analytics: every event a screen tracks fans out through the
 * [TrackerDispatcher] set at start to each of its trackers.
 */
object AnalyticsManager : AnalyticsEventTracker {
    @Volatile
    private var dispatcher = TrackerDispatcher()

    /** Called once at start with the dispatcher that holds the app's trackers. */
    @JvmStatic
    fun init(dispatcher: TrackerDispatcher) {
        this.dispatcher = dispatcher
    }

    override fun trackEvent(event: EventProperties) {
        dispatcher.dispatchEvent(event)
    }

    override fun setUser(user: UserProperties?) {
        dispatcher.dispatchUser(user)
    }
}
