/*
 * Calls onSuccess for a SUCCESS result and onFailure for every other status, so exactly one
 * callback runs per result.
 */
package app.shortvideo.listeners

import dorvivio.phim.tv.shared.models.Result

class ResultSuccessOrElseHandler(
    val onSuccess: () -> Unit,
    val onFailure: () -> Unit
) : (Result<*>) -> Unit {
    override fun invoke(it: Result<*>) {
        if (it.status == Result.Status.SUCCESS) {
            onSuccess()
        } else {
            onFailure()
        }
    }
}
