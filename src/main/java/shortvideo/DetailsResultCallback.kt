/*
 * Passes successfully loaded Details to onDetails. Any other status, or a success whose data is
 * null, is ignored.
 */
package shortvideo

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.detailvod.Details

internal class DetailsResultCallback(
    private val onDetails: (Details) -> Unit,
) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            (result.data as Details?)?.let { details ->
                onDetails(details)
            }
        }
    }
}
