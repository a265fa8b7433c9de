package app.shortvideo.listeners

import ro.l_2
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.like.ReactContent
import dorvivio.phim.tv.shared.models.user.BaseResp

class ReactResultRetryHandler(
    val onRateLimited: () -> Unit,
    val onReacted: (ReactContent) -> Unit
) : (Result<*>) -> Unit {
    /**
     * A success with null data or a null result calls nothing.
     */
    override fun invoke(response: Result<*>) {
        if (response.status == Result.Status.SUCCESS) {
            (response.data as BaseResp<*>?)?.result?.run {
                onReacted(this as ReactContent)
            }
        } else {
            // Any throwable that is not l_2 yields -1, so it never counts as rate limiting.
            val httpCode = (response.throwable as? l_2)?.c?.let { it.a.e } ?: -1
            if (httpCode == 429) {
                onRateLimited()
            }
        }
    }
}
