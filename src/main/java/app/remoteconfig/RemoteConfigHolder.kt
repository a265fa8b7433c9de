package app.remoteconfig

import app.config.FeatureConfig

class RemoteConfigHolder private constructor() {
    var config: FeatureConfig? = null

    /**
     * Reads through the shared instance, so every holder returns the same value.
     */
    fun getString(key: String): String? = getInstance()?.config?.parameterHandler?.getString(key)

    companion object {
        private var instance: RemoteConfigHolder? = null
        // Created on first call; the shown code never returns null.
        fun getInstance(): RemoteConfigHolder? {
            if (instance == null) {
                instance = RemoteConfigHolder()
            }
            return instance
        }
    }
}
