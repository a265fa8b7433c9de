package app.profile.callbacks

import app.util2.fromJson
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.multi_profile.BaseErrorResp

class CreateProfileResultHandler(
    private val onSuccess: () -> Unit,
    private val onError: (Int) -> Unit
) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            onSuccess()
        } else {
            // Only an retrofit2.HttpException throwable gives a body to parse; any other failure, or a body with no
            // code, reports -1.
            val error =
                    ((result.throwable as? retrofit2.HttpException)?.response()?.errorBody()?.string())?.fromJson(BaseErrorResp::class.java)
            onError(error?.code ?: -1)
        }
    }
}
