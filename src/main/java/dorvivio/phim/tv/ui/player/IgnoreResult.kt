/*
 * Result callback that does nothing, for calls whose outcome is not needed.
 */
package dorvivio.phim.tv.ui.player

import dorvivio.phim.tv.shared.models.Result

internal object IgnoreResult : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {}
}
