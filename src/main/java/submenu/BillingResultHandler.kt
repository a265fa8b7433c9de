/*
 * Forwards a successful billing result's non-null data to the given callback and ignores failed
 * results and null data.
 */
package submenu

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.billing.TVODBilling

class BillingResultHandler(private val callback: (TVODBilling) -> Unit) : (Result<TVODBilling>) -> Unit {
    override fun invoke(result: Result<TVODBilling>) {
        if (result.status == Result.Status.SUCCESS) {
            result.data?.let(callback)
        }
    }
}
