/*
 * Reads two flags from Firebase Remote Config at priority 1, so it outranks LocalFeatureProvider
 * for BIND_ACCOUNT and LIVESTREAM_HANDLE_END_PLAYER when both are registered.
 */
package featureflags

import app.dispatch.RefreshListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class RemoteFeatureFlagProvider(enabled: Boolean) : FeatureProvider, RefreshableProvider {
    private val remoteConfig = FirebaseRemoteConfig.getInstance()
    private val priority = 1

    /**
     * Settings are applied on a task, and construction does not wait for it.
     */
    init {
        remoteConfig.run {
            val settings = FirebaseRemoteConfigSettings.Builder().build()
            setConfigSettingsAsync(settings)
        }
    }

    override fun getPriority() = priority

    /**
     * Returns the activated Remote Config value, or false when the key has none.
     */
    override fun isEnabled(feature: FeatureKey) = remoteConfig.getBoolean(feature.key)

    override fun refresh() {
        // Fetches with a 3600-second cache expiration; RefreshListener handles completion.
        remoteConfig.fetch(3600L).addOnCompleteListener(RefreshListener(this@RemoteFeatureFlagProvider))
    }

    override fun supports(feature: FeatureKey): Boolean {
        return feature === FeatureFlag.BIND_ACCOUNT
                || feature === FeatureFlag.LIVESTREAM_HANDLE_END_PLAYER
    }

}
