/*
 * Sends ad bid requests and plain GET calls on a shared IO coroutine scope and hands results back
 * on the main thread. Bid and native requests are built by the bid request client, get one banner,
 * video or native entry added to their first impression, and are posted by PostRequestJob. Tracker
 * and passback URLs are fetched with a GET through the client's connection factory, and both map
 * the HTTP status to an ApiResponse in the same way. Tracker outcomes are only logged, while
 * passback bodies go to the caller's callback. The public methods only launch jobs, so callers
 * never wait on the network.
 */
package ads.vast

import android.content.Context
import app.auth.ApiResponse
import app.auth.AuthError
import app.auth.AuthResultCode
import app.auth.HttpConnector
import app.bidrequest.ApiResult
import app.bidrequest.BidRequestApiClient
import com.google.gson.Gson
import app.log.SingletonHolder
import io.vallavik.sdk.Vallavik
import io.vallavik.sdk.adnetwork.ads.AdRequest
import io.vallavik.sdk.adnetwork.ads.AdSize
import io.vallavik.sdk.adnetwork.ads.AdTrackerType
import io.vallavik.sdk.adnetwork.models.bid.Asset
import io.vallavik.sdk.adnetwork.models.bid.Banner
import io.vallavik.sdk.adnetwork.models.bid.Impression
import io.vallavik.sdk.adnetwork.models.bid.Bid
import io.vallavik.sdk.adnetwork.models.bid.Video
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import javax.net.ssl.HttpsURLConnection
import webapi.WebAPIUtil

class AdViewController(context: Context) {

    /**
     * Fetches one tracker URL and logs whether it worked. The body is read, but only the success
     * or failure of the response is kept.
     */
    private inner class TrackerJob(
        private val url: String,
        private val type: AdTrackerType) {
        suspend fun run() {
            val uri = WebAPIUtil.toUri(url)
            val resolvedUrl =
                WebAPIUtil.getUrlWithParams(
                    uri, emptyList()
                )
            // Declared outside the try so the finally block can disconnect it even when connecting
            // or reading fails. It stays null if creating the connection throws.
            var con: HttpsURLConnection? = null
            val result: ApiResponse<String> = try {
                con = adClient.httpClient.createGetConnection(resolvedUrl)
                // Called with no extra headers.
                HttpConnector.applyHeaders(
                    con, emptyMap()
                )
                con.connect()

                // Reading responseCode can throw IOException. The outer catch turns that into a
                // NETWORK_ERROR result with code -1 and the exception text.
                val statusCode = con.responseCode

                // The inner try covers opening and reading the body. Any exception there is
                // logged; an IOException maps to NETWORK_ERROR, and anything else maps to
                // INTERNAL_ERROR with code -1.
                try {
                    val `in` = HttpConnector.openInputStream(con)
                    val cr = InputStreamReader(`in`)
                    val response =
                        cr.readText()
                    val gson = Gson()
                    // 400, 500, 204 and any other status outside 2xx are errors.
                    when (statusCode) {
                        // For a 400, the error is built from the status and the body text the
                        // server sent.
                        HttpURLConnection.HTTP_BAD_REQUEST -> ApiResponse.createAsError(
                            AuthResultCode.INTERNAL_ERROR,
                            AuthError.Factory.create(statusCode, response)
                        )

                        HttpURLConnection.HTTP_INTERNAL_ERROR -> ApiResponse.createAsError(
                            AuthResultCode.SERVER_ERROR,
                            AuthError(
                                statusCode,
                                "Server Internal Error",
                                AuthError.ErrorCode.NOT_DEFINED
                            )
                        )

                        HttpURLConnection.HTTP_NO_CONTENT -> ApiResponse.createAsError(
                            AuthResultCode.SERVER_ERROR,
                            AuthError(
                                statusCode,
                                "No Content",
                                AuthError.ErrorCode.NOT_DEFINED
                            )
                        )

                        !in 200..299 -> ApiResponse.createAsError(
                            AuthResultCode.SERVER_ERROR,
                            AuthError(statusCode, "Unexpected response status", AuthError.ErrorCode.NOT_DEFINED)
                        )

                        // A String body is taken as is; other types are parsed from JSON
                        else -> if (String::class == String::class) {
                            ApiResponse.createAsSuccess(response)
                        } else {
                            ApiResponse.createAsSuccess(
                                gson.fromJson(
                                    response,
                                    String::class.java
                                )
                            )
                        }
                    }
                } catch (ex: Exception) {
                    Vallavik.error(ex, "getServiceResponse error")
                    if (ex is IOException) {
                        ApiResponse.createAsError(
                            AuthResultCode.NETWORK_ERROR,
                            AuthError(ex)
                        )
                    } else {
                        ApiResponse.createAsError(
                            AuthResultCode.INTERNAL_ERROR,
                            AuthError(
                                -1,
                                "Internal Server Error",
                                AuthError.ErrorCode.NOT_DEFINED
                            )
                        )
                    }
                }
            } catch (ex: IOException) {
                ApiResponse.createAsError(
                    AuthResultCode.NETWORK_ERROR,
                    AuthError(-1, ex.toString(), AuthError.ErrorCode.NOT_DEFINED)
                )
            } finally {
                con?.disconnect()
            }

            // Only the success flag is used here. Every failure is reduced to one generic error
            // with code -1, so the status or exception behind it is not what gets logged below.
            val apiResult =
                if (result.success) ApiResult.Success("OK") else
                    ApiResult.Failure(
                        AuthError(
                            -1,
                            "Couldn't perform viewAd check",
                            AuthError.ErrorCode.NOT_DEFINED
                        )
                    )

            // Both outcomes are logged at info level and named by the tracker type's enum name. A
            // failure logs the generic message above.
            when(apiResult) {
                is ApiResult.Success -> {
                    Vallavik.info("Perform ${type.name} tracker succeed")
                }
                is ApiResult.Failure -> {
                    val error = apiResult.error
                    Vallavik.info("Perform ${type.name} tracker failed due to: ${error.message}")
                }
            }
        }
    }

    /**
     * Does the same GET and status mapping as TrackerJob, but without the header step. The body is
     * handed to the caller instead of being logged.
     */
    private inner class PassBackJob(
        private val url: String,
        private val callback: (ApiResult<String>) -> Unit) {
        suspend fun run() {
            val uri = WebAPIUtil.toUri(url)
            val resolvedUrl =
                WebAPIUtil.getUrlWithParams(
                    uri, emptyList()
                )
            var con: HttpsURLConnection? = null
            val result: ApiResponse<String> = try {
                con = adClient.httpClient.createGetConnection(resolvedUrl)
                con.connect()

                val statusCode = con.responseCode

                try {
                    val `in` = HttpConnector.openInputStream(con)
                    val cr = InputStreamReader(`in`)
                    val response =
                        cr.readText()
                    val gson = Gson()
                    when (statusCode) {
                        HttpURLConnection.HTTP_BAD_REQUEST -> ApiResponse.createAsError(
                            AuthResultCode.INTERNAL_ERROR,
                            AuthError.Factory.create(statusCode, response)
                        )

                        HttpURLConnection.HTTP_INTERNAL_ERROR -> ApiResponse.createAsError(
                            AuthResultCode.SERVER_ERROR,
                            AuthError(
                                statusCode,
                                "Server Internal Error",
                                AuthError.ErrorCode.NOT_DEFINED
                            )
                        )

                        HttpURLConnection.HTTP_NO_CONTENT -> ApiResponse.createAsError(
                            AuthResultCode.SERVER_ERROR,
                            AuthError(
                                statusCode,
                                "No Content",
                                AuthError.ErrorCode.NOT_DEFINED
                            )
                        )

                        !in 200..299 -> ApiResponse.createAsError(
                            AuthResultCode.SERVER_ERROR,
                            AuthError(statusCode, "Unexpected response status", AuthError.ErrorCode.NOT_DEFINED)
                        )

                        // A String body is taken as is; other types are parsed from JSON
                        else -> if (String::class == String::class) {
                            ApiResponse.createAsSuccess(response)
                        } else {
                            ApiResponse.createAsSuccess(
                                gson.fromJson(
                                    response,
                                    String::class.java
                                )
                            )
                        }
                    }
                } catch (ex: Exception) {
                    Vallavik.error(ex, "getServiceResponse error")
                    if (ex is IOException) {
                        ApiResponse.createAsError(
                            AuthResultCode.NETWORK_ERROR,
                            AuthError(ex)
                        )
                    } else {
                        ApiResponse.createAsError(
                            AuthResultCode.INTERNAL_ERROR,
                            AuthError(
                                -1,
                                "Internal Server Error",
                                AuthError.ErrorCode.NOT_DEFINED
                            )
                        )
                    }
                }
            } catch (ex: IOException) {
                ApiResponse.createAsError(
                    AuthResultCode.NETWORK_ERROR,
                    AuthError(-1, ex.toString(), AuthError.ErrorCode.NOT_DEFINED)
                )
            } finally {
                con?.disconnect()
            }

            // Non-null response data becomes Success carrying the text. Null data becomes a
            // Failure with the generic passback message.
            val apiResult: ApiResult<String> = result.data?.let { html ->
                ApiResult.Success(html)
            } ?: ApiResult.Failure(
                AuthError(
                    -1,
                    "Couldn't load passBack",
                    AuthError.ErrorCode.NOT_DEFINED
                )
            )

            // The result goes through PassBackCallback, so the callback runs on the main thread
            // after the connection has been closed.
            PassBackCallback(callback, apiResult).run()
        }
    }

    /**
     * Switches to Dispatchers.Main before invoking the callback, so UI code may run inside it. The
     * calling job stays suspended until the callback returns.
     */
    private class PassBackCallback(
        private val callback: (ApiResult<String>) -> Unit,
        private val result: ApiResult<String>) {
        suspend fun run() {
            withContext(Dispatchers.Main) {
                callback(result)
            }
        }
    }

    /**
     * The shared client builds and posts bid requests and creates the HTTPS connections used by
     * the jobs above. PostRequestJob reads it through the controller.
     */
    internal val adClient = BidRequestApiClient.getInstance(context)
    /**
     * Every job is launched here on the IO dispatcher, so network calls stay off the main thread.
     */
    val scope = CoroutineScope(Dispatchers.IO + Job())

    fun requestBid(
        position: Int,
        size: AdSize,
        adType: AdType,
        adRequest: AdRequest,
        callback: (ApiResult<Bid>) -> Unit) {
        // The built request must have a non-null, non-empty impressions list, or the !! or first()
        // call throws here, before anything is launched. The first impression gets a Banner for
        // AdType.BANNER and a Video for any other type.
        val request = if (adType == AdType.BANNER) {
            adClient.buildBidRequest(adRequest).apply {
                impressions!!.first().add(Banner())
            }
        } else {
            adClient.buildBidRequest(adRequest).apply {
                impressions!!.first().add(Video())
            }
        }
        // Returns at once. The callback fires later, on the main thread, with the posted result.
        scope.launch {
            PostRequestJob(this@AdViewController, position, adType, size, request, callback).run()
        }
    }

    /** Asks for a native ad with the given asset requests at the inventory [position]. */
    fun requestAppBidding(
        position: Int,
        adType: AdType,
        adRequest: AdRequest,
        assets: Array<Asset.Request>,
        callback: (ApiResult<Bid>) -> Unit) {
        val request = adClient.buildBidRequest(adRequest).apply {
            // The assets are serialized as a JSON object with a single "assets" key holding the
            // array, and that string becomes the native payload. The same non-empty impressions
            // rule applies here.
            impressions!!.first().add(Impression.Native(Gson().toJson(mapOf("assets" to assets))))
        }
        scope.launch {
            // Native requests carry no AdSize, so null is passed.
            PostRequestJob(this@AdViewController, position, adType, null, request, callback).run()
        }
    }

    fun performTracker(
        url: String,
        requestId: String?,
        type: AdTrackerType) {
        // Without a request id the tracker is skipped and only a log line is written. No request
        // is made.
        if (requestId == null) {
            Vallavik.info("Request ViewAd failed: missing requestId")
            return
        }
        // Every {{REQUEST_ID}} placeholder is replaced. For example, .../track?r={{REQUEST_ID}}
        // with id 42 becomes .../track?r=42, and a URL without the placeholder is sent unchanged.
        val parsedUrl = url.replace("{{REQUEST_ID}}", requestId)
        scope.launch {
            TrackerJob(parsedUrl, type).run()
        }
    }

    /**
     * The result reaches the callback on the main thread. A failed load arrives as
     * ApiResult.Failure, not as a thrown exception.
     */
    fun requestPassBack(url: String, callback: (ApiResult<String>) -> Unit) {
        scope.launch {
            PassBackJob(url, callback).run()
        }
    }

    /**
     * The companion builds instances through the constructor reference, taking a Context argument.
     */
    companion object: SingletonHolder<AdViewController, Context>(::AdViewController)
}
