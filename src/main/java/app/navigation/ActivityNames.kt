/*
 * Holds fully qualified activity class names as strings, splash first, onboarding second.
 */
package app.navigation

object ActivityNames {
    val activityNames = arrayOf(
        "dorvivio.phim.tv.ui.splash.SplashScreenActivity",
        "dorvivio.phim.tv.v2.OnboardingActivity",
    )
}
