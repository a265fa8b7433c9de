/*
 * Routes a Result to a no-argument success callback, or passes an error code to the error callback
 * for any other status.
 */
package app.multiprofile.callbacks

import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.Result

class ErrorCodeOnlyResultHandler(
    private val successCallback: () -> Unit,
    private val errorCallback: (Int) -> Unit
) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            successCallback()
        } else {
            val e = result.throwable
            // The HTTP status is used directly, so a 404 response gives 404, while any throwable
            // that is not an HttpException, or a null one, gives -1.
            val errCode = (e as? HttpException)?.code() ?: -1
            errorCallback(errCode)
        }
    }
}
