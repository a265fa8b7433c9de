/*
 * Has the same behaviour as ErrorCodeParsingResultHandler. Success calls the success callback, and
 * any other status passes the code parsed from the HTTP error body to the error callback.
 */
package app.multiprofile.callbacks

import app.util2.fromJson
import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.multi_profile.BaseErrorResp

class ErrorCodeResultHandler(
    private val successCallback: () -> Unit,
    private val errorCallback: (Int) -> Unit
) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            successCallback()
        } else {
            val e = result.throwable
            // The error code is read from the JSON error body, -1 when there is none
            val errCode = (e as? HttpException)?.response()?.errorBody()?.string()?.let {
                // When the throwable is not an HttpException, or the body or the parsed code is
                // null, the chain ends at the -1 default. string() consumes the OkHttp body, so it
                // can only be read once.
                fromJson(it, BaseErrorResp::class.java)
            }?.code ?: -1
            errorCallback(errCode)
        }
    }
}
