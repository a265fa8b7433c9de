/*
 * Stateless singleton no-op for any slot expecting a (String, String?) callback.
 */
package app.player.vod

// Ignores both values.
object IgnoredStringPairHandler : (String, String?) -> Unit {
    @Suppress("unused")
    override fun invoke(it: String, itemId: String?) {
    }
}
