package app.shortvideo.listeners

import ro.l_2
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.like.ReactContent
import dorvivio.phim.tv.shared.models.user.BaseResp

class ReactResultHandler(
    val onRateLimited: () -> Unit,
    val onReacted: (ReactContent) -> Unit
) : (Result<*>) -> Unit {
    /**
     * A failure acts only on HTTP 429, and other errors are dropped silently.
     */
    override fun invoke(response: Result<*>) {
        if (response.status == Result.Status.SUCCESS) {
            (response.data as BaseResp<*>?)?.result?.run {
                onReacted(this as ReactContent)
            }
        } else {
            // -1 when the throwable is not l_2 or its c is null.
            val httpCode = (response.throwable as? l_2)?.c?.let { it.a.e } ?: -1
            if (httpCode == 429) {
                onRateLimited()
            }
        }
    }
}
