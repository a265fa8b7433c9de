/*
 * Stores the outcome of a session-play request in the view model. Success saves the returned
 * session token, or an empty one when it is absent, and posts the response to sessionPlayLiveData.
 * An error clears the token. For an HTTP failure whose error body parses as a BaseResp, that
 * parsed reply is posted instead.
 */
package app.player.vod

import app.util2.fromJson
import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.concurrent_screen.SessionPlayResp
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel

class SessionPlayResultHandler(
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
            // The error body of a failed HTTP call is parsed as a BaseResp
            fromJson(
                (result.throwable as? HttpException)?.response()?.errorBody()?.string(),
                BaseResp::class.java
            )?.let { model.sessionPlayLiveData.value = it as BaseResp<SessionPlayResp?> }
        }
    }
}
