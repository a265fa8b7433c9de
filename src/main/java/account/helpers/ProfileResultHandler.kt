/*
 * Routes a profile call's Result into the view model: success posts the data, cast to String, to
 * tokenLiveData; an HTTP error shows the parsed server message as a toast; anything else is
 * ignored.
 */
package account.helpers

import app.common.ErrorParser
import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.Result

class ProfileResultHandler(private val viewModel: ProfileEditViewModel) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            viewModel.tokenLiveData.postValue(result.data as String?)
        } else if (result.status == Result.Status.ERROR && result.throwable is HttpException) {
            val error = ErrorParser.INSTANCE.parseError(result.throwable).message
            viewModel.showToast(error)
        }
    }
}
