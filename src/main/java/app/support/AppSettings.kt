package app.support

import app.prefs.AppPreferences
import app.tracking.FlowEventTracker
import app.tracking.OptionAdapter
import javax.inject.Inject

/**
 * The settings screen's service: hands out the flow event tracker that tags events with the
 * signed-in user.
 */
class AppSettings @Inject constructor(private val preferenceStorage: AppPreferences) {
    fun getTracker(): OptionAdapter = FlowEventTracker(preferenceStorage)
}
