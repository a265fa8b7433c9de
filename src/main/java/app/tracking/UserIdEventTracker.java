package app.tracking;

import app.prefs.AppPreferences;

import java.util.Map;

import dorvivio.phim.tv.analytics.AnalyticsManager;
import dorvivio.phim.tv.shared.models.event.EventProperties;

public final class UserIdEventTracker {

    /**
     * Puts the signed-in user's id into map under trackedProperty, then sends eventProperties. The
     * put always happens before tracking.
     */
    public static void putAndTrack(AppPreferences preferences, Map map, String trackedProperty, AnalyticsManager manager, EventProperties eventProperties) {
        map.put(trackedProperty, preferences.getUserId());
        manager.trackEvent(eventProperties);
    }
}
