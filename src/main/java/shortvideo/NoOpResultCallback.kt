/*
 * This result callback ignores every result, for callers that need no reaction.
 */
package shortvideo

import dorvivio.phim.tv.shared.models.Result

internal object NoOpResultCallback : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
    }
}
