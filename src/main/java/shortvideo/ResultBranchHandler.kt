/*
 * Calls onSuccess when the result's status is SUCCESS and onFailure for any other status.
 */
package shortvideo

import dorvivio.phim.tv.shared.models.Result

/**
 * Action callback in ShortVideoPlayerFragment.
 */
internal class ResultBranchHandler(
    private val onSuccess: () -> Unit,
    private val onFailure: () -> Unit
) : (Result<*>) -> Unit {
    override fun invoke(it: Result<*>) {
        if (it.status == Result.Status.SUCCESS) {
            onSuccess()
        } else {
            onFailure()
        }
    }
}
