/*
 * Stateless singleton usable wherever a (Result<*>) -> Unit callback is required.
 */
package app.player.vod

import dorvivio.phim.tv.shared.models.Result

// Ignores the result.
object ResultDiscardCallback : (Result<*>) -> Unit {
    @Suppress("unused")
    override fun invoke(result: Result<*>) {}
}
