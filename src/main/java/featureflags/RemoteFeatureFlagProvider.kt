package featureflags

import app.dispatch.RefreshListener
import com.google.android.gms.tasks.Tasks

class RemoteFeatureFlagProvider(enabled: Boolean) : FeatureProvider, RefreshableProvider {
    private val remoteConfig = sc.d_2.f()
    private val priority = 1

    /**
     * Settings are applied on a Tasks.call task, and construction does not wait for it.
     */
    init {
        remoteConfig.run {
            val settings = sc.g_2.b_2().a()
            Tasks.call(c, i6.z_2(this, settings))
        }
    }

    override fun getPriority() = priority

    override fun isEnabled(feature: FeatureKey) = remoteConfig.d(feature.key)

    override fun refresh() {
        // The fetch result is handed to a RefreshListener bound to this provider.
        remoteConfig.b(3600L).b(RefreshListener(this@RemoteFeatureFlagProvider))
    }

    /**
     * Only these two flags come from remote. AUTH_BIOMETRIC falls through to a higher-valued
     * provider.
     */
    override fun supports(feature: FeatureKey): Boolean {
        return feature === FeatureFlag.BIND_ACCOUNT
                || feature === FeatureFlag.LIVESTREAM_HANDLE_END_PLAYER
    }

}
