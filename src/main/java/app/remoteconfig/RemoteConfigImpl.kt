/*
 * Firebase-backed RemoteConfigSource. Typed values are read as JSON strings and converted through
 * the JsonConverter. fetch applies the defaults and settings, publishes the config to
 * RemoteConfigHolder, and then fetches.
 */
package app.remoteconfig

import app.dispatch.CallbackCompletionListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class RemoteConfigImpl(
    private val defaultsResId: Int,
    private val converter: JsonConverter
) : RemoteConfigSource {

    private object FetchSettingsInitializer : Function1<FirebaseRemoteConfigSettings.Builder, Unit> {
        override fun invoke(builder: FirebaseRemoteConfigSettings.Builder) {
            // Firebase will not fetch from the server more often than once an hour.
            builder.setMinimumFetchIntervalInSeconds(3600L)
        }
    }

    override fun <T> getValue(key: String, clazz: Class<T>): T? {
        val config = FirebaseRemoteConfig.getInstance()
        val json = config.getString(key)
        return converter.deserialize(json, clazz)
    }

    override fun getString(key: String) = FirebaseRemoteConfig.getInstance().getString(key)

    override fun fetch(cached: Boolean, callback: () -> Unit) {
        val config = FirebaseRemoteConfig.getInstance()
        try {
            // A failure here is only logged, and fetching continues without defaults.
            config.setDefaultsAsync(defaultsResId)
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
        val settingsBuilder = FirebaseRemoteConfigSettings.Builder()
        FetchSettingsInitializer.invoke(settingsBuilder)
        val settings = settingsBuilder.build()
        // The fetch below does not wait for the settings task.
        config.setConfigSettingsAsync(settings)
        // Lets RemoteConfigHolder.getString read this config.
        RemoteConfigHolder.getInstance()?.apply {
            this.config = config
        }
        // With cached true, the expiration is 0 seconds, so stored values are always treated as
        // stale; otherwise values up to 43200 seconds old are reused. The listener is attached for
        // success and failure alike.
        config.fetch(if (cached) 0L else 12L * 60L * 60L)
            .addOnCompleteListener(CallbackCompletionListener(callback))
    }
}
