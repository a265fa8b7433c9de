/*
 * Accepts any result and ignores it, where a consumer is required.
 */
package app.shortvideo.listeners

import dorvivio.phim.tv.shared.models.Result

object NoOpResultConsumer : (Result<*>) -> Unit {
    override fun invoke(it: Result<*>) {

    }
}
