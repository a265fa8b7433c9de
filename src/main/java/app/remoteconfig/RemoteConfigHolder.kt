/*
 * Lazily created shared holder for the FirebaseRemoteConfig that fetch stores.
 */
package app.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class RemoteConfigHolder private constructor() {
    var config: FirebaseRemoteConfig? = null

    /**
     * Reads through the shared instance, not this object, and yields null until a config is
     * stored.
     */
    fun getString(key: String): String? = getInstance()?.config?.getString(key)

    companion object {
        private var instance: RemoteConfigHolder? = null
        fun getInstance(): RemoteConfigHolder? {
            if (instance == null) {
                instance = RemoteConfigHolder()
            }
            return instance
        }
    }
}
