/*
 * Calls onSuccess for a SUCCESS result and onFailure for any other status.
 */
package shortvideo

import dorvivio.phim.tv.shared.models.Result

internal class ResultDispatcher(
    private val onSuccess: () -> Unit,
    private val onFailure: () -> Unit,
) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            onSuccess()
        } else {
            onFailure()
        }
    }
}
