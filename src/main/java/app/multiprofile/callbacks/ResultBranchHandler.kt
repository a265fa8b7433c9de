/*
 * Runs the success action for a SUCCESS result and the failure action for any other status,
 * ignoring the result's data and throwable.
 */
package app.multiprofile.callbacks

import dorvivio.phim.tv.shared.models.Result

class ResultBranchHandler(
    private val successAction: () -> Unit,
    private val failureAction: () -> Unit
) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        (if (result.status == Result.Status.SUCCESS) successAction else failureAction)()
    }
}
