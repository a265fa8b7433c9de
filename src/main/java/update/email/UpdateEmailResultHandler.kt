/*
 * Turns a Result into a call to one of two callbacks: success runs onSuccess, and an HTTP error is
 * parsed by ErrorParser into a message that is passed to onError.
 */
package update.email

import app.common.ErrorParser
import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.Result

/* invoke success and error action */
class UpdateEmailResultHandler(
    val onSuccess: () -> Unit,
    val onError: (String) -> Unit
) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        when {
            result.status == Result.Status.SUCCESS -> {
                onSuccess()
            }

            // Errors with any other throwable type, and any other status, invoke neither callback.
            result.status == Result.Status.ERROR && result.throwable is HttpException -> {
                val message = ErrorParser.INSTANCE.parseError(result.throwable).message

                onError(message)
            }
        }
    }
}
