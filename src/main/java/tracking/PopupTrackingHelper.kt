package tracking

import app.analytics.TrackerDispatcher
import app.prefs.AppPreferences

/** What the TVOD popups track with: the user's preferences (guest, free or VIP) and the tracker. */
class PopupTrackingHelper(
    @JvmField val preferences: AppPreferences,
    @JvmField val tracker: TrackerDispatcher
)
