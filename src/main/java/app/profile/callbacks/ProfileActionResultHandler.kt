package app.profile.callbacks

import app.util2.fromJson
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.multi_profile.BaseErrorResp

class ProfileActionResultHandler(
    private val onSuccess: () -> Unit,
    private val onError: (Int) -> Unit
) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            onSuccess()
        } else {
            // A body is parsed only from an retrofit2.HttpException throwable; otherwise, or with no code, onError
            // gets -1.
            val error =
                    ((result.throwable as? retrofit2.HttpException)?.response()?.errorBody()?.string())?.fromJson(BaseErrorResp::class.java)
            onError(error?.code ?: -1)
        }
    }
}
