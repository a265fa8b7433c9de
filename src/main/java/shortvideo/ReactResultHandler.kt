/*
 * Passes the reaction of a successful response to onReacted, and calls onRateLimited when a
 * failure carries an HTTP 429 response.
 */
package shortvideo

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.like.ReactContent
import dorvivio.phim.tv.shared.models.user.BaseResp
import retrofit2.HttpException

class ReactResultHandler(
    private val onRateLimited: () -> Unit,
    private val onReacted: (ReactContent) -> Unit
) : (Result<BaseResp<ReactContent>>) -> Unit {

    override fun invoke(result: Result<BaseResp<ReactContent>>) {
        if (result.status == Result.Status.SUCCESS) {
            result.data?.result?.let(onReacted)
        } else {
            // Any non-success without an HttpException, loading states included, gives code -1 and
            // is ignored.
            val code = (result.throwable as? HttpException)?.response()?.raw()?.code ?: -1
            if (code == 429) onRateLimited()
        }
    }
}
