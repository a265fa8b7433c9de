/*
 * Routes a reaction result: success passes the BaseResp payload as ReactContent to onReacted, and
 * a failure whose Retrofit HttpException carries status 429 calls onRateLimited.
 */
package app.shortvideo.listeners

import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.like.ReactContent
import dorvivio.phim.tv.shared.models.user.BaseResp

class ReactResultRetryHandler(
    val onRateLimited: () -> Unit,
    val onReacted: (ReactContent) -> Unit
) : (Result<*>) -> Unit {
    override fun invoke(response: Result<*>) {
        if (response.status == Result.Status.SUCCESS) {
            (response.data as BaseResp<*>?)?.result?.run {
                // Reached only when both data and its result are non-null; the result must be a
                // ReactContent for the cast.
                onReacted(this as ReactContent)
            }
        } else {
            // Any throwable that is not HttpException yields -1, so it never counts as rate limiting.
            val httpCode = (response.throwable as? HttpException)?.response()?.let { it.raw().code } ?: -1
            // Any failure with another code is dropped without a callback.
            if (httpCode == 429) {
                onRateLimited()
            }
        }
    }
}
