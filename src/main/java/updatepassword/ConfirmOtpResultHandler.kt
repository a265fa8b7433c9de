package updatepassword

import androidx.lifecycle.MutableLiveData
import app.util2.fromJson
import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.multi_profile.BaseErrorResp

/**
 * Handles the password change response: posts the result on success, or the message parsed from
 * the HTTP error body on failure.
 */
class ConfirmOtpResultHandler(val viewModel: ChangePasswordViewModel) : (Result<*>) -> Unit {
    override fun invoke(it: Result<*>) {
        when (it.status) {
            Result.Status.SUCCESS -> {
                // Unchecked cast: the payload is posted as is, whatever its runtime type.
                @Suppress("UNCHECKED_CAST")
                (viewModel.changePasswordResult as MutableLiveData<Any?>).setValue(it.data)
            }
            Result.Status.ERROR -> {
                val errorResp = (it.throwable as? HttpException)
                    ?.response()
                    ?.errorBody()
                    ?.string()
                    ?.let { body -> fromJson(body, BaseErrorResp::class.java) }
                // Posts the parsed message, or null when no message could be read.
                viewModel.errorMessage.postValue(errorResp?.message)
            }
            else -> {}
        }
    }
}
