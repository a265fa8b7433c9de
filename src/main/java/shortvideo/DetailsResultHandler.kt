/*
 * Passes the details of a successful result to the callback; non-success results and successes
 * with null data are dropped silently.
 */
package shortvideo

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.detailvod.Details

class DetailsResultHandler(
    private val onDetailsLoaded: (Details) -> Unit
) : (Result<Details>) -> Unit {

    override fun invoke(result: Result<Details>) {
        if (result.status != Result.Status.SUCCESS) return
        result.data?.let(onDetailsLoaded)
    }
}
