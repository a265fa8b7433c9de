package account.helpers

import app.common.ErrorParser
import dorvivio.phim.tv.shared.models.Result
import retrofit2.HttpException

/**
 * Result of an email update: on success the server's answer goes to profileUpdated, as for the
 * other profile fields; an HTTP error becomes a toast, and other failures are ignored.
 */
class EmailUpdateResultLambda(private val viewModel: ProfileEditViewModel) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            viewModel.profileUpdated.postValue(result.data as String?)
        } else if (result.status == Result.Status.ERROR && result.throwable is HttpException) {
            viewModel.showToast(ErrorParser.INSTANCE.parseError(result.throwable).message)
        }
    }
}
