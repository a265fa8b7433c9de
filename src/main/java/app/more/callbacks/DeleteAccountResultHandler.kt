/*
 * This routes the delete-account outcome into the view model's resultLiveData. A success posts the
 * response body, an error posts the HTTP error body parsed as BaseResp, and any other status is
 * ignored.
 */
package app.more.callbacks

import app.util2.fromJson
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.shared.models.user.OtpResponse
import dorvivio.phim.tv.ui.more.SettingAppViewModel

class DeleteAccountResultHandler(private val viewModel: SettingAppViewModel) : (Result<BaseResp<OtpResponse>>) -> Unit {
    override fun invoke(result: Result<BaseResp<OtpResponse>>) {
        when (result.status) {
            Result.Status.SUCCESS -> {
                val original = result.data
                @Suppress("UNCHECKED_CAST")
                val received = original as BaseResp<Any>?
                if (received != null) viewModel.resultLiveData.setValue(received)
            }
            Result.Status.ERROR -> {
                // Only a throwable of type retrofit2.HttpException yields a body. It is parsed as BaseResp so error
                // replies reach the same LiveData as successes.
                val response = (result.throwable as? retrofit2.HttpException)?.response()?.errorBody()?.string()
                val received = response.fromJson<BaseResp<Any>>()
                // A null parse result leaves resultLiveData unchanged, so an error without a
                // usable body produces no update.
                if (received != null) viewModel.resultLiveData.setValue(received)
            }
            else -> Unit
        }
    }
}
