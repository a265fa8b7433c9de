/*
 * Answers on or off for a feature; lower priority values win.
 */
package featureflags

interface FeatureProvider {
    fun isEnabled(feature: FeatureKey): Boolean
    fun supports(feature: FeatureKey): Boolean
    fun getPriority(): Int
}
