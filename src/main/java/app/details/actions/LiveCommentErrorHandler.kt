/*
 * Turns the result of a live comment request into view model updates. A success publishes the
 * returned comment data. An HTTP 400 error whose parsed body has error 1001 raises the
 * VIP-required flag. Every non-success status, whether an error or not, ends with the same debug
 * log line.
 */
package app.details.actions

import android.util.Log
import app.reflect.CharUtils
import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.BaseErrorResponse
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.comment.CommentLive
import dorvivio.phim.tv.ui.details.LiveStreamViewModel

/**
 * Handles the result of a live comment request.
 */
class LiveCommentErrorHandler(private val viewModel: LiveStreamViewModel) : (Result<*>) -> Unit {
    /**
     * Only SUCCESS and ERROR are acted on; any other status goes straight to the log without
     * touching the view model.
     */
    override fun invoke(liveComment: Result<*>) {
        if (liveComment.status == Result.Status.SUCCESS) {
            // The cast is to a nullable CommentLive, so a null payload publishes null.
            viewModel.commentLive.setValue(liveComment.data as CommentLive?)
        } else {
            if (liveComment.status == Result.Status.ERROR) {
                // Both checks must pass before the body is parsed. Example: code 400 with error
                // 1001 posts true; code 400 with another error, or code 401, posts nothing.
                if (liveComment.throwable is HttpException && liveComment.throwable.code() == 400) {
                    val t = liveComment.throwable
                    val response: BaseErrorResponse? = t?.let { CharUtils.parseErrorResponse(it) }
                    val isVipRequired = t != null && response != null && response.error == 1001
                    if (isVipRequired) {
                        viewModel.isVipRequired.postValue(true)
                    }
                }
            }
            Log.d("Result.Status.ERROR", "fetchLiveComment")
        }
    }
}
