package telledex

import retrofit2.HttpException
import app.util2.fromJson
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.ui.user.register_or_login.CreateAccountOrLoginViewModel

/**
 * Sends both the success body and the parsed HTTP error body to otpLive, so one observer handles
 * both.
 */
class CreateAccountResultHandler(private val model: CreateAccountOrLoginViewModel) :
    (Result<Any>) -> Unit {
    override fun invoke(result: Result<Any>) {
        // Loading is hidden for every status, including ones the when ignores.
        model.hideLoading()
        when (result.getStatus()) {
            Result.Status.SUCCESS -> {
                val success = result.getData() as BaseResp?
                if (success != null) model.otpLive.value = success
            }

            Result.Status.ERROR -> {
                // An error body can be read only once. Non-HTTP errors, or bodies that are missing
                // or unparsable, leave otpLive unchanged.
                val error = (result.getThrowable() as? HttpException)?.response()?.errorBody()?.string()
                    ?.fromJson(BaseResp::class.java)
                if (error != null) model.otpLive.value = error
            }

            else -> {}
        }
    }
}
