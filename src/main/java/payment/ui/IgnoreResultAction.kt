/*
 * A result callback that accepts any Result and ignores it.
 */
package payment.ui

import dorvivio.phim.tv.shared.models.Result

object IgnoreResultAction: Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
    }

}
