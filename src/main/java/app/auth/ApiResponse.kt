/*
 * Wraps the outcome of an auth call as four boolean flags derived from a result code, optional
 * data and an error value. The companion builds instances: null success data reuses one shared
 * EMPTY response, and errors must not use SUCCESS.
 */
package app.auth

class ApiResponse<T>(responseCode: AuthResultCode, data: T?, errorData: AuthError) {
    val data: T?
    val errorData: AuthError
    val success: Boolean
    val networkError: Boolean
    val serverError: Boolean
    val internalError: Boolean

    init {
        // Each flag is true only when responseCode is that exact constant, since the comparison is
        // by identity.
        success = responseCode === AuthResultCode.SUCCESS
        networkError = responseCode === AuthResultCode.NETWORK_ERROR
        serverError = responseCode === AuthResultCode.SERVER_ERROR
        internalError = responseCode === AuthResultCode.INTERNAL_ERROR
        this.data = data
        this.errorData = errorData
    }

    companion object ApiResponseFactory {
        @JvmField
        val EMPTY = ApiResponse<Any?>(AuthResultCode.SUCCESS, null, AuthError.NOT_DEFINED_ERROR)

        @Suppress("UNCHECKED_CAST")
        fun <T> createAsSuccess(data: T?): ApiResponse<T> {
            // Null data returns the shared EMPTY instance. The unchecked cast works at runtime
            // because generics are erased and EMPTY carries no data.
            return if (data == null) {
                EMPTY as ApiResponse<T>
            } else ApiResponse(AuthResultCode.SUCCESS, data, AuthError.NOT_DEFINED_ERROR)
        }

        fun <T> createAsError(
            responseCode: AuthResultCode,
            errorData: AuthError?
        ): ApiResponse<T> {
            // SUCCESS is refused with AssertionError, and a null errorData throws
            // NullPointerException at the !!.
            if (responseCode === AuthResultCode.SUCCESS) throw AssertionError()
            return ApiResponse(responseCode, null, errorData!!)
        }
    }
}
