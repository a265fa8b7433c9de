package app.common

import com.google.gson.JsonParser
import retrofit2.HttpException
import dorvivio.phim.tv.shared.models.ErrorResponse

class ErrorResponseParser {

	/**
	 * Throwables other than HttpException give code 0, with empty message and data.
	 */
	fun toErrorResponse(e: Throwable): ErrorResponse {
		var errorCode = 0
		var message = ""
		var data = ""

		if (e is HttpException) {
			val apiErrorResponse: String? = e.response()?.errorBody()?.string()
			var parsedMessage = ""

			try {
				parsedMessage = JsonParser().parse(apiErrorResponse).asJsonObject["message"].asString
				data = JsonParser().parse(apiErrorResponse).asJsonObject["data"].asString
			} catch (e: Exception) {
				// When "message" or "data" is missing, the message comes from "msg" and data stays
				// empty.
				try {
					parsedMessage = JsonParser().parse(apiErrorResponse).asJsonObject["msg"].asString
				} catch (e: Exception) {
					parsedMessage = ""
				}
				data = ""
			}

			// The message is only kept when the error code could be read as well
			try {
				errorCode = JsonParser().parse(apiErrorResponse).asJsonObject["error"].asInt
				message = parsedMessage
			} catch (e: Exception) {
			}
		}

		// A wrongly formatted phone number gets a message asking to enter it again
		return when (message) {
			"S\u1ed1 \u0111i\u1ec7n tho\u1ea1i kh\u00f4ng \u0111\u00fang \u0111\u1ecbnh d\u1ea1ng" ->
				ErrorResponse(data, errorCode, "S\u1ed1 \u0111i\u1ec7n tho\u1ea1i kh\u00f4ng \u0111\u00fang. Vui l\u00f2ng nh\u1eadp l\u1ea1i")

			else ->
				ErrorResponse(data, errorCode, message)
		}
	}
}
