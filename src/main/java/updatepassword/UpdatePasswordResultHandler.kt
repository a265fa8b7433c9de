package updatepassword

import android.os.Build
import app.common.ErrorParser
import app.ui.subscribeWithResult
import payment.ui.PaymentProfileFetcher
import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.user.LoginOTPSuccess
import dorvivio.phim.tv.ui.user.updatepassword.UpdatePasswordViewModel

/**
 * Handles the update password response: on success loads and saves the profile before posting the
 * login result, on an HTTP error shows the parsed message as a toast.
 */
class UpdatePasswordResultHandler(val viewModel: UpdatePasswordViewModel) : (Result<*>) -> Unit {
    override fun invoke(it: Result<*>) {
        when (it.status) {
            Result.Status.SUCCESS -> {
                @Suppress("UNCHECKED_CAST")
                val _result = it as Result<LoginOTPSuccess>
                // The login result is posted only after the profile fetch succeeds and the profile
                // is saved. If the fetch fails, it is never posted.
                val postLoginResultAction =
                    PostLoginResultAction(viewModel, _result)
                // Fetches with the stored access token and the device model name.
                viewModel.addDisposable(
                    PaymentProfileFetcher.fetchProfile(
                        preferenceStorage = viewModel.preferenceStorage,
                        profileApi = viewModel.profileApi,
                        accessToken = viewModel.preferenceStorage.accessToken,
                        deviceName = Build.MODEL
                    ).subscribeWithResult(SaveProfileThenNotify(viewModel, postLoginResultAction))
                )
            }
            Result.Status.ERROR -> {
                // Only errors of this type produce a toast. Other errors are dropped.
                if (it.throwable is HttpException) {
                    val errorMessage =
                        ErrorParser.INSTANCE.parseError(it.throwable).message
                    val properties = EventProperties()
                    // The toast is requested as an event on eventTracker, not shown directly.
                    properties.eventName = "ui/show_toast"
                    properties.params["message"] = errorMessage
                    viewModel
                        .eventTracker
                        .setValue(properties)
                }
            }
            else -> {
                // DO NOTHING
            }
        }
    }
}
