/*
 * Accepts any Result and takes no action on it.
 */
package payment.ui

import dorvivio.phim.tv.shared.models.Result

object NoOpResultHandler2: Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
    }
}
