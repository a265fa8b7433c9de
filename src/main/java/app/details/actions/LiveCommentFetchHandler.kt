/*
 * Handles the result of a live comment poll and always sets the view model's retryCount. A success
 * takes it from the returned nextRequest field and publishes the comments. A failure sets it to
 * Int.MAX_VALUE for an HTTP 400 with error 1001 and to 0 otherwise, then disposes loadDisposable.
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
 * Handles the result of a live comment request and updates the retry count.
 */
class LiveCommentFetchHandler(private val viewModel: LiveStreamViewModel) : (Result<*>) -> Unit {
    override fun invoke(liveComment: Result<*>) {
        if (liveComment.status == Result.Status.SUCCESS) {
            // retryCount is set before commentLive, so it already holds the new value when the
            // comments are published. A null payload or a null nextRequest gives 0.
            viewModel.retryCount = (liveComment.data as CommentLive?)?.nextRequest ?: 0
            viewModel.commentLive.setValue(liveComment.data)
        } else {
            if (liveComment.status == Result.Status.ERROR) {
                if (liveComment.throwable is HttpException && liveComment.throwable.code() == 400) {
                    val t = liveComment.throwable
                    val response: BaseErrorResponse? = t?.let { CharUtils.parseErrorResponse(it) }
                    val isVipRequired = t != null && response != null && response.error == 1001
                    if (isVipRequired) {
                        viewModel.isVipRequired.postValue(true)
                        // Only the VIP-required case sets the largest Int, so code reading
                        // retryCount can tell it apart from the other failures, which all set 0.
                        viewModel.retryCount = Int.MAX_VALUE
                    } else {
                        viewModel.retryCount = 0
                    }
                } else {
                    viewModel.retryCount = 0
                }
            } else {
                // Statuses other than SUCCESS and ERROR also reset retryCount to 0 and still reach
                // the dispose step.
                viewModel.retryCount = 0
            }
            // Runs for every non-success result; a null loadDisposable is skipped.
            if (viewModel.loadDisposable != null) viewModel.loadDisposable!!.dispose()
            Log.d("Result.Status.ERROR", "fetchLiveComment")
        }
    }
}
