/*
 * Handles a session-play result: on success it stores the returned session token and publishes the
 * response to the view model, on error it clears the stored token, and any other status changes
 * nothing.
 */
package app.livetv.callbacks

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.concurrent_screen.SessionPlayResp
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel

class SessionPlayHandler(val viewModel: LiveTvViewModel) : Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            viewModel.preferenceStorage.sessionPlayToken =
                ((result.data as BaseResp<*>?)?.result as SessionPlayResp?)?.sessionToken ?: ""
            @Suppress("UNCHECKED_CAST")
            (result.data as BaseResp<SessionPlayResp>?)?.let {
                viewModel.sessionPlay.value = it
            }

        } else if (result.status == Result.Status.ERROR) {
            viewModel.preferenceStorage.sessionPlayToken = ""
        }
    }
}
