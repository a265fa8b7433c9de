/*
 * Consumes a session-check Result. On success it stores the returned session token and publishes
 * the whole response on sessionPlayEvents; on error it only clears the token.
 */
package app.details.actions

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.concurrent_screen.SessionPlayResp
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.ui.details.LiveStreamViewModel

/**
 * 会话检查结果 — 成功时保存会话令牌，失败时清空令牌
 */
class LiveStreamSessionErrorHandler(
    private val viewModel: LiveStreamViewModel,
) : Function1<Result<BaseResp<SessionPlayResp>>, Unit> {
    override fun invoke(result: Result<BaseResp<SessionPlayResp>>) {
        // Statuses other than SUCCESS and ERROR leave the token and the events untouched.
        if (result.status == Result.Status.SUCCESS) {
            // A missing body or token stores an empty string rather than keeping the previous
            // token.
            viewModel.preferenceStorage.sessionPlayToken = result.data?.result?.sessionToken ?: ""
            result.data?.let { viewModel.sessionPlayEvents.setValue(it) }
        } else if (result.status == Result.Status.ERROR) {
            viewModel.preferenceStorage.sessionPlayToken = ""
        }
    }
}
