/*
 * A Result handler whose invoke does nothing, whatever the status.
 */
package payment.ui

import dorvivio.phim.tv.shared.models.Result

object NoOpResultHandler: Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
    }
}
