/*
 * Shared stateless singleton; passing it leaves any Result's status and data unread.
 */
package app.player.vod

import dorvivio.phim.tv.shared.models.Result

// Ignores the result.
object ResultDiscardHandler : (Result<*>) -> Unit {
    @Suppress("unused")
    override fun invoke(it: Result<*>) {}
}
