/*
 * Declares one method per screen, each returning an AnalyticsEventTracker, so callers get a
 * screen's tracker without knowing how it is built.
 */
package app.navigation

import app.tracking2.AnalyticsEventTracker

interface ScreenFactory {
    fun splashScreen(): AnalyticsEventTracker
    fun onboardingScreen(): AnalyticsEventTracker
    fun homeScreen(): AnalyticsEventTracker
    fun searchScreen(): AnalyticsEventTracker
    fun historyScreen(): AnalyticsEventTracker
}
