package dorvivio.phim.tv

import api.ApiClient2
import app.analytics.TrackerDispatcher
import app.base2.BaseApplication
import app.common.AppConfig
import app.locale.LangManager
import app.locale.LocaleUpdater
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigSource
import com.google.firebase.FirebaseApp
import dorvivio.phim.tv.analytics.AnalyticsManager
import featureflags.LocalFeatureProvider
import featureflags.RemoteFeatureFlagProvider
import featureflags.providers
import org.json.JSONObject
import javax.inject.Inject

/**
 * The application. BaseApplication builds the component and injects the fields below; onCreate
 * then sets up what the rest of the app reads from its first screen on: the server settings
 * (AppConfig), the API clients' preferences, the language manager, the analytics trackers, the feature flag providers and the remote config.
 */
class DorviVioApplication : BaseApplication() {

    @Inject
    lateinit var preferenceStorage: AppPreferences

    @Inject
    lateinit var remoteConfigs: RemoteConfigSource

    @Inject
    lateinit var analyticsTracking: TrackerDispatcher

    override fun onCreate() {
        // The default FirebaseApp (Remote Config, Messaging), from the google_app_id options
        // resource, before anything reads it: what firebase-common's FirebaseInitProvider does ahead
        // of onCreate where its manifest is merged; a second call returns the app already there.
        FirebaseApp.initializeApp(this)
        super.onCreate()
        AppConfig.INSTANCE.initialize(customConfigs())
        ApiClient2.converterFactory = preferenceStorage
        LangManager.instance = LangManager(preferenceStorage, LocaleUpdater())
        AnalyticsManager.init(analyticsTracking)
        providers.add(RemoteFeatureFlagProvider(true))
        providers.add(LocalFeatureProvider())
        remoteConfigs.fetch(false) {}
    }

    /**
     * Settings that replace AppConfig's defaults, given as JSON text in the system property
     * [CONFIG_PROPERTY] (for example the host that serves the API); null keeps the defaults.
     */
    private fun customConfigs(): JSONObject? {
        val text = System.getProperty(CONFIG_PROPERTY)
        return if (text.isNullOrEmpty()) null else JSONObject(text)
    }

    companion object {
        /** Flags of the remote config fetch: none. */
        const val DEFAULT_FLAGS = 0

        const val CONFIG_PROPERTY = "dorvivio.app.config"
    }
}
