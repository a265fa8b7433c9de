/*
 * Routes a login Result into the view model's one-shot events: on success the data is posted as
 * is, on error the HTTP error body is parsed as BaseResp.
 */
package app.logintv

import androidx.lifecycle.MutableLiveData
import app.util2.fromJson
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.user.BaseResp

internal class LoginResultHandler(private val viewModel: LoginSmartTvViewModel) :
    kotlin.Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            (viewModel.errorResponse as MutableLiveData<Any?>).value = result.data
        } else if (result.status == Result.Status.ERROR) {
            // Error body text of an HTTP failure, if there is one
            val errorBody: String? = (result.throwable as? retrofit2.HttpException)?.response()?.errorBody()?.string()
            // Nothing is posted when the failure is not an HTTP error or has no body.
            errorBody?.fromJson(BaseResp::class.java)?.let {
                viewModel.successResponse.setValue(it)
            }
        }
    }
}
