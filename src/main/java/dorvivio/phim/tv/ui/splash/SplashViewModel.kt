/*
 * Holds the splash screen's constructor-supplied preferences, Sentry logger and analytics
 * dispatcher. It also holds its own DorviVioApi built by ApiClient2 with default headers, which
 * SplashScreenActivity uses for the geo check.
 */
package dorvivio.phim.tv.ui.splash

import api.ApiClient2
import api.DorviVioApi
import app.analytics.TrackerDispatcher
import app.analytics3.SentryLogger
import app.common2.DisposableViewModel
import app.prefs.AppPreferences

class SplashViewModel(
    val preferenceStorage: AppPreferences,
    val sentryLogger: SentryLogger,
    val analyticsTracking: TrackerDispatcher,
) : DisposableViewModel() {

    val geoService: DorviVioApi = ApiClient2.createWithDefaultHeaders(DorviVioApi::class.java)
}
