package app.ui.otp

import app.util2.fromJson
import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.multi_profile.BaseErrorResp
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.shared.models.user.OtpResponse
import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpViewModel

/**
 * Applies an OTP request response to the view model. A SUCCESS whose body code is accepted copies
 * the OTP details into the view model, and any other code publishes the body's error message. An
 * ERROR that is an HttpException publishes the parsed error body's message. LOADING is ignored.
 */
class OtpRequestResultHandler(private val viewModel: AuthenOtpViewModel) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        when (result.status) {
            Result.Status.SUCCESS -> {
                with((result.data as? BaseResp<*>)?.code) {
                    // Only codes 0 and 4010 take the accepted path. A null body or a null code
                    // falls to the else branch and sets an empty error message.
                    if ((this == 0) || (this == 4010)) {
                        (result.data as? BaseResp<*>)?.result?.let {
                            // The cast requires the result to be an OtpResponse. Null fields fall
                            // back to "", 0L and 0.
                            with(it as OtpResponse) {
                                viewModel.phone = this.confirmationNo ?: ""
                                // expiresIn is multiplied by 1000, so 60 is stored as 60000.
                                viewModel.lastRequestTime = (this.expiresIn ?: 0L) * 1000
                                viewModel.attemptCount = this.retryAfterTime ?: 0
                                viewModel.toastMessage.setValue("")
                            }
                        }
                    }
                    else {
                        viewModel.errorMessage.setValue((result.data as? BaseResp<*>)?.errorMessage?.toString() ?: "")
                    }
                }
            }
            Result.Status.ERROR -> {
                (result.throwable as? HttpException)?.response()?.errorBody()?.string()?.let { fromJson(it, BaseErrorResp::class.java) }?.let {
                    viewModel.errorMessage.setValue(it.message)
                }
            }
            Result.Status.LOADING -> { }
        }
    }
}
