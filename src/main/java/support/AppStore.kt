package support

import app.prefs.AppPreferences
import app.tracking.FlowEventTracker
import app.tracking.OptionAdapter

/**
 * What the sign-in screens share besides the API: the preferences and the flow event tracker
 * (next/close/dialog events of the sign-in and sign-up flows).
 */
class AppStore(val preferenceStorage: AppPreferences) {
    val tracker: OptionAdapter = FlowEventTracker(preferenceStorage)

    val flowEventTracker: FlowEventTracker
        get() = tracker as FlowEventTracker
}
