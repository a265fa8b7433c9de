/*
 * Turns a profile-loading Result into view model updates. On success the data goes into the
 * profiles LiveData. On an HttpException, the parsed error picks a dialog event or a toast event.
 * Any other status, or an error whose throwable is not an HttpException, changes nothing.
 */
package account.helpers

import androidx.lifecycle.MutableLiveData
import app.common.ErrorParser
import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties

/**
 * Success data is handed to profiles without any type check. Errors are handled only when the
 * throwable is an HttpException.
 */
class ErrorHandlingLambda(private val viewModel: ProfileCallback) : (Result<*>) -> Unit {
    override fun invoke(resultProfiles: Result<*>) {
        if (resultProfiles.status == Result.Status.SUCCESS) {
            (viewModel.profiles as MutableLiveData<Any?>).setValue(resultProfiles.data)
        } else if (resultProfiles.status == Result.Status.ERROR) {
            if (resultProfiles.throwable is HttpException) {
                val error = ErrorParser.INSTANCE.parseError(resultProfiles.throwable)
                // Only the data value "No_exist" opens the dialog; every other parsed error puts
                // its message into the toast params.
                if (error.data == "No_exist") {
                    viewModel.event.setValue(EventProperties().apply {
                        eventName = "ui/show_dialog"
                    })
                } else {
                    viewModel.event.setValue(EventProperties().apply {
                        eventName = "ui/show_toast"
                        params["message"] = error.message
                    })
                }
            }
        }
    }

}
