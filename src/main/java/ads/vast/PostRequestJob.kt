/*
 * Posts one prepared bid request through the controller's client, then delivers the resulting
 * ApiResult to the caller's callback on the main thread.
 */
package ads.vast

import app.bidrequest.ApiResult
import app.bidrequest.BidRequest
import io.vallavik.sdk.adnetwork.ads.AdSize
import io.vallavik.sdk.adnetwork.models.bid.Bid
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PostRequestJob(
    private val controller: AdViewController,
    private val adIndex: Int,
    private val adType: AdType,
    private val size: AdSize?,
    private val request: BidRequest,
    private val callback: (ApiResult<Bid>) -> Unit) {
    suspend fun run() {
        // Runs on the dispatcher of the launching scope. The size is null for native requests.
        val result = controller.adClient.postBidRequest(adIndex, adType, size, request)
        PostRequestCallback(callback, result).run()
    }

    private class PostRequestCallback(
        private val callback: (ApiResult<Bid>) -> Unit,
        private val result: ApiResult<Bid>) {
        /**
         * withContext switches to Main only for the callback and suspends until it returns.
         */
        suspend fun run() {
            withContext(Dispatchers.Main) {
                callback(result)
            }
        }
    }
}
