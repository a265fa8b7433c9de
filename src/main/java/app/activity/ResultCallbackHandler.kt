/*
 * Handles a result holding a BaseResp. A success with code 0 or 400 shows the response's error
 * message. Other successes and errors call onSuccess, and other statuses do nothing.
 */
package app.activity

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.user.BaseResp

class ResultCallbackHandler (
    private val showMessage: (String) -> Unit,
    private val onSuccess: () -> Unit
): Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
        when (result.status) {
            Result.Status.SUCCESS -> {
                // Null data makes both code checks false, so onSuccess runs.
                val user: BaseResp<*>? = result.data as BaseResp<*>?
                if (user?.code == 0 || user?.code == 400) {
                    showMessage(user?.errorMessage.toString())
                } else {
                    onSuccess()
                }
            }

            Result.Status.ERROR -> {
                onSuccess()
            }

            else -> {}
        }
    }
}
