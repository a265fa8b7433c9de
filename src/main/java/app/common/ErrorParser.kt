/*
 * Turns HTTP error responses into ErrorResponse values by parsing their JSON bodies. Both
 * parseError overloads read, and so consume, the body stream. nonConsumeParseErrorCode first
 * buffers a clone through copy, so the body can still be read later. The nullable variants read
 * the error_message and error_code keys. The non-null variant reads message, data, msg and error.
 */
package app.common

import com.google.gson.JsonParser
import java.io.IOException
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.asResponseBody
import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.ErrorResponse
import dorvivio.phim.tv.shared.models.ResultWrapper

enum class ErrorParser {
    INSTANCE;

    fun parseError(error: ResultWrapper.Error): ErrorResponse? {
        val responseBody = (error.source as? HttpException)?.response()?.errorBody()
        val errorBody = responseBody?.string()
        // A non-HTTP source, a missing body and an empty body all yield null rather than an error
        // object.
        if (errorBody.isNullOrEmpty()) {
            return null
        }
        // A missing key or non-object JSON throws inside the try and yields null, so both fields
        // must be present.
        return try {
            val res1 = JsonParser().parse(errorBody).asJsonObject["error_message"].asString
            val res2 = JsonParser().parse(errorBody).asJsonObject["error_code"].asInt
            ErrorResponse(data = "", error = res2, message = res1)
        } catch (exception: Exception) {
            return null
        }
    }

    fun copy(body: ResponseBody, maxContentLength: Long): ResponseBody {
        val source = body.source()
        // request returns true only once the buffer holds at least maxContentLength bytes; with
        // Long.MAX_VALUE it reads the whole body and returns false when the body ends.
        val require = source.request(maxContentLength)
        if (require) {
            throw IOException("body too long!")
        } else {
            // Cloning the buffer leaves the original body's bytes unread, so the caller's body can
            // still be consumed.
            val buffer = source.buffer().clone()
            return buffer.asResponseBody(body.contentType(), body.contentLength())
        }

    }

    fun nonConsumeParseErrorCode(throwable: Throwable?,): ErrorResponse? {
        val responseBody = (throwable as? HttpException)?.response()?.errorBody()
        if (responseBody == null) {
            return null
        }
        return try {
            val clone = copy(responseBody, Long.MAX_VALUE)
            val errorBody = clone.string()
            if (errorBody.isNullOrEmpty()) {
                return null
            }
            val res1 = JsonParser().parse(errorBody).asJsonObject["error_message"].asString
            val res2 = JsonParser().parse(errorBody).asJsonObject["error_code"].asInt
            ErrorResponse(data = "", error = res2, message = res1)
        } catch (exception: Exception) {
            return null
        }
    }

    /**
     * The result is never null: if the throwable is not an HttpException, the body is null, every
     * parse throws, and the result carries empty strings and code 0.
     */
    fun parseError(error: Throwable?): ErrorResponse {
        val errorBody = (error as? HttpException)?.response()?.errorBody()?.string()
        var msg = ""
        var data = ""
        var errorCode = 0
        var message = ""
        try {
            msg = JsonParser().parse(errorBody).asJsonObject["message"].asString
            data = JsonParser().parse(errorBody).asJsonObject["data"].asString
        } catch (exception: Exception) {
            // Falls back to the msg key when message or data is absent, leaving data empty.
            msg = try {
                JsonParser().parse(errorBody).asJsonObject["msg"].asString
            } catch (exception: Exception) {
                ""
            }
            data = ""
        }
        try {
            errorCode = JsonParser().parse(errorBody).asJsonObject["error"].asInt
            // the parsed message is only kept when the error code could be read as well
            message = msg
        } catch (exception: Exception) {
        }
        // One specific server message is swapped for a different user-facing text; all others pass
        // through unchanged.
        return if (message == "Số điện thoại không đúng định dạng") {
            ErrorResponse(data = data, error = errorCode, "Số điện thoại không đúng. Vui lòng nhập lại")
        } else {
            ErrorResponse(data = data, error = errorCode, message = message)
        }
    }
}
