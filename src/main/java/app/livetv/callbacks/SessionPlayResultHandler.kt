/*
 * Handles a session play request result by saving the session token and publishing the response.
 * On success the token is saved, or set to empty when it is missing. On error the token is
 * cleared, and an HTTP error body is parsed as BaseResp and published.
 */
package app.livetv.callbacks

import app.util2.fromJson
import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.concurrent_screen.SessionPlayResp
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel

class SessionPlayResultHandler(private val viewModel: LiveTvViewModel) :
    (Result<BaseResp<SessionPlayResp>>) -> Unit {
    override fun invoke(result: Result<BaseResp<SessionPlayResp>>) {
        when(result.status) {
            Result.Status.SUCCESS -> {
                viewModel.preferenceStorage.sessionPlayToken = result.data?.result?.sessionToken ?: ""
                result.data?.let { viewModel.sessionPlay.setValue(it) }
            }
            Result.Status.ERROR -> {
                viewModel.preferenceStorage.sessionPlayToken = ""
                // Non-HTTP failures leave errorBody null.
                val errorBody = (result.throwable as? HttpException)?.response()?.errorBody()?.string()
                errorBody.fromJson(BaseResp::class.java)?.let {
                    // The parse uses the raw BaseResp class, so type erasure leaves this cast
                    // unchecked.
                    @Suppress("UNCHECKED_CAST")
                    viewModel.sessionPlay.setValue(it as BaseResp<SessionPlayResp>)
                }
            }
            else -> Unit
        }
    }

}
