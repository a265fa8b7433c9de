/*
 * Routes the result of an OTP login call into the view model: success posts the login data to
 * loginOtpResult, and an HTTP error becomes a toast with the server's parsed message.
 */
package account.helpers

import app.common.ErrorParser
import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.user.LoginOTPSuccess

class LoginOtpResultHandler(private val viewModel: ProfileEditViewModel) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        if(result.status == Result.Status.SUCCESS){
            viewModel.loginOtpResult.postValue(result.data as LoginOTPSuccess?)
        }else if(result.status == Result.Status.ERROR && result.throwable is HttpException){
            val error = ErrorParser.INSTANCE.parseError(result.throwable).message
            viewModel.showToast(error)
        }
    }
}
