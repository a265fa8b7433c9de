/*
 * Stores the outcome of a session-play request in the view model. On success it saves the returned
 * session token, or an empty one when there is none, and posts the response to
 * sessionPlayLiveData. On error it clears the token.
 */
package app.player.vod

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.concurrent_screen.SessionPlayResp
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel

class SessionPlayErrorHandler(
    private val model: VideoPlayerVodViewModel
) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        if (result.status == Result.Status.SUCCESS) {
            val sessionToken =
                (result.data as BaseResp<*>?)?.result as SessionPlayResp?
            model.preferenceStorage.sessionPlayToken =
                sessionToken?.sessionToken ?: ""
            result.data?.let { model.sessionPlayLiveData.value = it as BaseResp<SessionPlayResp?> }
        } else if (result.status == Result.Status.ERROR) {
            model.preferenceStorage.sessionPlayToken = ""
        }
    }
}
