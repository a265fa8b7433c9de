/*
 * Answers true for every FeatureFlag and false for any other key, supporting all keys at priority
 * 3.
 */
package featureflags

class LocalFeatureProvider : FeatureProvider {
    override fun isEnabled(feature: FeatureKey) = when (feature) {
        is FeatureFlag -> {
            // Exhaustive when, so each new FeatureFlag constant needs a branch here to compile.
            when (feature) {
                FeatureFlag.BIND_ACCOUNT -> true
                FeatureFlag.LIVESTREAM_HANDLE_END_PLAYER -> true
                FeatureFlag.AUTH_BIOMETRIC -> true
            }
        }
        else -> false
    }

    override fun getPriority() = 3

    override fun supports(feature: FeatureKey) = true
}
