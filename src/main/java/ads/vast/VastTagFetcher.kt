/*
 * Downloads a VAST tag over HTTPS and delivers its body to a caller-supplied callback as an
 * ApiResult. fetch opens a GET connection through the controller's ad client. It maps the HTTP
 * status, or any exception thrown while connecting or reading, into an ApiResponse. It then
 * reduces that to Success when the response carries data, or to one generic Failure otherwise. The
 * connection is disconnected in finally on every path, and fetch must run inside a coroutine
 * because it switches to Dispatchers.Main before invoking the callback.
 */
package ads.vast

import app.auth.ApiResponse
import app.auth.AuthError
import app.auth.AuthResultCode
import app.bidrequest.ApiResult
import androidx.core.net.toUri
import app.auth.HttpConnector
import webapi.WebAPIUtil
import com.google.gson.Gson
import io.vallavik.sdk.Vallavik
import java.io.IOException
import java.io.InputStreamReader
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class VastTagFetcher(
    private val controller: AdViewController,
    private val url: String,
    private val callback: (result: ApiResult<String>) -> Unit,
) {

    /**
     * Loads the VAST tag XML from [url] and passes the result to [callback] on the main thread.
     */
    suspend fun fetch() {

        val client = controller.adClient
        val uri = url.toUri()

        val result: ApiResult<String> = run {
            var connection: HttpsURLConnection? = null

            try {
                // No extra parameters are supplied, so the request targets the URL that
                // getUrlWithParams builds from uri alone.
                connection = client.httpClient.createGetConnection(WebAPIUtil.getUrlWithParams(uri, emptyList()))
                connection.connect()
                // The body is read below before the status is examined, so error responses have
                // their body read too; the 400 branch needs it for AuthError.Factory.create.
                val responseCode = connection.responseCode

                // This inner try turns failures while reading or mapping the body into an error
                // response, so the outer catch only sees IOExceptions from creating the
                // connection, connecting or reading the status.
                val data: ApiResponse<String> = try {
                    val stream = HttpConnector.openInputStream(connection)
                    val body = InputStreamReader(stream).readText()
                    val gson = Gson()
                    // Branch order matters: 400, 500 and 204 are matched before the range test, so
                    // 204 becomes an error despite lying in 200..299. For example, 404 falls
                    // through to the out-of-range branch, while 201 reaches success.
                    when (responseCode) {
                        400 -> {
                            ApiResponse.createAsError(
                                AuthResultCode.INTERNAL_ERROR,
                                AuthError.Factory.create(responseCode, body)
                            )
                        }
                        500 -> {
                            ApiResponse.createAsError(
                                AuthResultCode.SERVER_ERROR,
                                AuthError(
                                    responseCode,
                                    "Server Internal Error",
                                    AuthError.ErrorCode.NOT_DEFINED
                                )
                            )
                        }
                        204 -> {
                            ApiResponse.createAsError(
                                AuthResultCode.SERVER_ERROR,
                                AuthError(
                                    responseCode,
                                    "No Content",
                                    AuthError.ErrorCode.NOT_DEFINED
                                )
                            )
                        }
                        !in 200..299 -> {
                            ApiResponse.createAsError(
                                AuthResultCode.SERVER_ERROR,
                                AuthError(
                                    responseCode,
                                    "Unexpected response status",
                                    AuthError.ErrorCode.NOT_DEFINED
                                )
                            )
                        }
                        else -> {
                            if (String::class == String::class) {
                                // The body is returned as raw text with no JSON parsing.
                                ApiResponse.createAsSuccess(body)
                            } else {
                                ApiResponse.createAsSuccess(
                                    gson.fromJson(
                                        body,
                                        String::class.java
                                    )
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    Vallavik.error(e, "getServiceResponse error")
                    // I/O failures while reading map to NETWORK_ERROR; any other exception maps to
                    // INTERNAL_ERROR with code -1.
                    if (e is IOException) {
                        ApiResponse.createAsError(
                            AuthResultCode.NETWORK_ERROR,
                            AuthError(e)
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

                data
            } catch (e: IOException) {
                // The connection-stage IOException is reported with its toString() as the message.
                ApiResponse.createAsError(
                    AuthResultCode.NETWORK_ERROR,
                    AuthError(-1, e.toString(), AuthError.ErrorCode.NOT_DEFINED)
                )
            } finally {
                // The call is null-safe because createGetConnection itself may throw before
                // connection is assigned.
                connection?.disconnect()
            }
        }.data?.let {
            ApiResult.Success(it)
        } ?: ApiResult.Failure(AuthError(-1, "Couldn't load vastTagXML", AuthError.ErrorCode.NOT_DEFINED))

        // The network work above runs on whatever dispatcher the caller uses; only the callback is
        // switched to the main thread.
        withContext(Dispatchers.Main) {
            callback(result)
        }
    }
}
