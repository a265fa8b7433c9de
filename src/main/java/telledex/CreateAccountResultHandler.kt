/*
 * Turns a create-account result into an OTP response on the view model: loading is hidden first,
 * then either the success payload or a parsed HTTP error body is posted to the same otpLive, so
 * its observers see both outcomes through one stream and statuses other than success or error post
 * nothing.
 */
package telledex

import retrofit2.HttpException
import app.util2.fromJson
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.shared.models.user.OtpResponse
import dorvivio.phim.tv.ui.user.register_or_login.CreateAccountOrLoginViewModel

class CreateAccountResultHandler(private val model: CreateAccountOrLoginViewModel) :
    (Result<Any>) -> Unit {
    override fun invoke(result: Result<Any>) {
        model.hideLoading()
        when (result.status) {
            Result.Status.SUCCESS -> {
                val success = result.data as BaseResp<*>?
                @Suppress("UNCHECKED_CAST")
                if (success != null) model.otpLive.setValue(success as BaseResp<OtpResponse>)
            }

            Result.Status.ERROR -> {
                // Only an HttpException yields an error body; any other throwable, or a body that
                // parses to null, posts nothing.
                val error = (result.throwable as? HttpException)?.response()?.errorBody()?.string()
                    ?.fromJson(BaseResp::class.java)
                @Suppress("UNCHECKED_CAST")
                if (error != null) model.otpLive.setValue(error as BaseResp<OtpResponse>)
            }

            else -> {}
        }
    }
}
