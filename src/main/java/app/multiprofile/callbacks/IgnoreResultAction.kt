/*
 * Callback that accepts any Result and does nothing with it.
 */
package app.multiprofile.callbacks

import dorvivio.phim.tv.shared.models.Result

object IgnoreResultAction : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) = Unit
}
