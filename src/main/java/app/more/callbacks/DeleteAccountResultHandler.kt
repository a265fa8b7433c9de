package app.more.callbacks

import app.util2.fromJson
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.ui.more.SettingAppViewModel

class DeleteAccountResultHandler(private val viewModel: SettingAppViewModel) : (Result) -> Unit {
    override fun invoke(result: Result) {
        when (result.status) {
            Result.Status.SUCCESS -> {
                val original = result.data
                // A null payload publishes nothing. The cast throws if data is a non-null value of
                // another type.
                val received = original as BaseResp?
                if (received != null) viewModel.resultLiveData.l(original)
            }
            Result.Status.ERROR -> {
                // Only a throwable of type retrofit2.HttpException yields a body. It is parsed as BaseResp so error
                // replies reach the same LiveData as successes.
                val response = (result.throwable as? retrofit2.HttpException)?.response()?.errorBody()?.string()
                val received = response.fromJson<BaseResp>()
                if (received != null) viewModel.resultLiveData.l(received)
            }
            else -> Unit
        }
    }
}
