/*
 * Handles a session-check Result. On success it stores the session token and publishes the
 * response. On error it clears the token, and when the failure carries an HTTP error body that
 * parses as BaseResp, it publishes that parsed body too, so observers also see the server's error
 * payload.
 */
package app.details.actions

import retrofit2.HttpException
import app.util2.fromJson
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.concurrent_screen.SessionPlayResp
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.ui.details.LiveStreamViewModel

/**
 * 会话检查结果 — 成功时保存会话令牌；失败时清空令牌并解析错误响应
 */
class LiveStreamSessionHandler(
    private val viewModel: LiveStreamViewModel,
) : Function1<Result<BaseResp<SessionPlayResp>>, Unit> {
    override fun invoke(result: Result<BaseResp<SessionPlayResp>>) {
        if (result.status == Result.Status.SUCCESS) {
            viewModel.preferenceStorage.sessionPlayToken = result.data?.result?.sessionToken ?: ""
            result.data?.let { viewModel.sessionPlayEvents.setValue(it) }
        } else if (result.status == Result.Status.ERROR) {
            viewModel.preferenceStorage.sessionPlayToken = ""
            // Only an HttpException carries a response, so any other throwable leaves errorBody
            // null; string() reads the body stream once.
            val errorBody = (result.throwable as? HttpException)?.response()?.errorBody()?.string()
            val converted = fromJson(errorBody, BaseResp::class.java) as BaseResp<SessionPlayResp>?
            if (converted != null) {
                viewModel.sessionPlayEvents.setValue(converted)
            }
        }
    }
}
