/*
 * Sends flow-related analytics events. Most methods build an EventProperties with a name and a
 * flow_name param, then hand it to TrackingHelper.putParamAndTrack along with preferenceStorage,
 * the params map, the key user_id and AnalyticsManager as the tracker.
 */
package app.tracking

import app.prefs.AppPreferences
import app.tracking2.AnalyticsEventTracker
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties

class FlowEventTracker  constructor(val preferenceStorage: AppPreferences): OptionAdapter {
    override fun trackNext(flowName: String) {
        EventProperties().apply {
            eventName = "next"
            params.put("flow_name", flowName)
        }.also {
            TrackingHelper.putParamAndTrack(preferenceStorage, it.params, "user_id", AnalyticsManager, it)
        }
    }

    override fun trackClose(flowName: String) {
        EventProperties().apply {
            eventName = "close"
            params.put("flow_name", flowName)
        }.also {
            TrackingHelper.putParamAndTrack(preferenceStorage, it.params, "user_id", AnalyticsManager, it)
        }
    }

    /**
     * Bypasses TrackingHelper: it goes straight to AnalyticsManager with no params and no user_id
     * key.
     */
    override fun trackSignInWithBiometric() {
        EventProperties().apply {
            eventName = "sign_in_with_biometric"
        }.also {
            AnalyticsManager.trackEvent(it)
        }
    }

    /** event, with the user id added, to the given tracker. */
    fun trackEvent(tracker: AnalyticsEventTracker, event: EventProperties) {
        // Unlike the other methods, the caller picks the tracker here and supplies the whole
        // event.
        TrackingHelper.putParamAndTrack(preferenceStorage, event.params, "user_id", tracker, event)
    }

    override fun trackDialogLoaded(flowName: String) {
        EventProperties().apply {
            eventName = "dialog_loaded"
            params.put("flow_name", flowName)
        }.also {
            TrackingHelper.putParamAndTrack(preferenceStorage, it.params, "user_id", AnalyticsManager, it)
        }
    }
}
