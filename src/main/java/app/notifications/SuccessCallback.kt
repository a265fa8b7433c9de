package app.notifications

import dorvivio.phim.tv.shared.models.Result

/**
 * The mark-all request's result handler: a success calls [onSuccess]; an error leaves the list as
 * it is.
 */
class SuccessCallback(private val onSuccess: () -> Unit) : Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) onSuccess()
    }
}
