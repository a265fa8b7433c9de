/*
 * Holds the shared provider list that answers feature queries, and lets refreshProviders reload
 * the providers that can refresh.
 */
package featureflags

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Copy-on-write, so iteration sees a snapshot while providers are added.
 */
val providers = CopyOnWriteArrayList<FeatureProvider>()

// The supporting provider with the lowest priority value decides
fun isFeatureEnabled(feature: FeatureKey) = providers
    .filter { it.supports(feature) }
    .sortedBy { it.getPriority() }
    .firstOrNull()
    ?.isEnabled(feature)
    ?: (feature as FeatureFlag).defaultValue

fun refreshProviders() {
    providers
        .filterIsInstance<RefreshableProvider>()
        .forEach {
            it.refresh()
        }
}
