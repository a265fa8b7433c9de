package dorvivio.phim.tv.navigation

/**
 * Deep links the app sends itself to reach a screen of the navigation graph.
 */
object PredefinedDeeplink {
    /** Home, reloading every sub menu (the form the update-phone screen uses, without a position). */
    const val NAVIGATE_HOME_RELOAD_ALL = "exampleapp://app.example/home?reloadAll=true"
}
