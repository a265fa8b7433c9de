/*
 * Routes a react request result: success passes the response's result to onSuccess as
 * ReactContent, and a failure with HTTP status 429 calls onRateLimited.
 */
package shortvideo

import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.like.ReactContent
import dorvivio.phim.tv.shared.models.user.BaseResp

/**
 * Action callback in ShortVideoPlayerFragment.
 */
internal class PlayerReactResultHandler(
    private val onRateLimited: () -> Unit,
    private val onSuccess: (ReactContent) -> Unit
) : (Result<*>) -> Unit {
    override fun invoke(it: Result<*>) {
        if (it.status == Result.Status.SUCCESS) {
            (it.data as BaseResp<*>?)?.result?.let { resp ->
                onSuccess(resp as ReactContent)
            }
        } else {
            // Non-HTTP failures or absent responses give -1, so like any other non-429 status they
            // trigger nothing.
            val code = (it.throwable as? HttpException)?.response()?.raw()?.code ?: -1
            if (code == 429) onRateLimited()
        }
    }
}
