/*
 * Marks a provider whose values refreshProviders can reload.
 */
package featureflags

interface RefreshableProvider {
    fun refresh()
}
