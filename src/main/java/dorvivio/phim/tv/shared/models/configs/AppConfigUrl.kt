package dorvivio.phim.tv.shared.models.configs

/**
 * Both fields are required and non-null, and there are no defaults.
 */
data class AppConfigUrl(
    val browse_in_app: BrowseInApp,
    val browse_in_app_global: BrowseInApp
) {
    // The names the screens read; Gson fills only the fields above.
    val browseInApp: BrowseInApp get() = browse_in_app
    val browseInAppGlobal: BrowseInApp get() = browse_in_app_global
}
