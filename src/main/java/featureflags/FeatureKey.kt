/*
 * Identifies a feature by the string key providers look up.
 */
package featureflags

interface FeatureKey {
    val key: String
}
