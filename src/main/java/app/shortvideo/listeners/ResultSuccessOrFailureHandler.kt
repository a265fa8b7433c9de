/*
 * Maps each result to one callback: onSuccess when the status is SUCCESS, onFailure for any other
 * status.
 */
package app.shortvideo.listeners

import dorvivio.phim.tv.shared.models.Result

class ResultSuccessOrFailureHandler(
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
