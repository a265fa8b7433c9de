/*
 * Routes a reaction request's result: on success the BaseResp result, cast to ReactContent, goes
 * to onReacted; otherwise only an HTTP 429 from a Retrofit HttpException calls onRateLimited.
 */
package app.shortvideo.listeners

import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.like.ReactContent
import dorvivio.phim.tv.shared.models.user.BaseResp

class ReactResultHandler(
    val onRateLimited: () -> Unit,
    val onReacted: (ReactContent) -> Unit
) : (Result<*>) -> Unit {
    override fun invoke(response: Result<*>) {
        if (response.status == Result.Status.SUCCESS) {
            (response.data as BaseResp<*>?)?.result?.run {
                // A null data or null result skips this call.
                onReacted(this as ReactContent)
            }
        } else {
            // -1 when the throwable is not HttpException or its c is null.
            val httpCode = (response.throwable as? HttpException)?.response()?.let { it.raw().code } ?: -1
            // Other failure codes, such as 500 or -1, are ignored.
            if (httpCode == 429) {
                onRateLimited()
            }
        }
    }
}
