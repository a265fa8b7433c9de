package app.bidrequest

import app.auth.AuthError

/**
 * The outcome of an ad network call: the data on success, the error otherwise.
 */
sealed class ApiResult<out T> {
    data class Success<out T>(@JvmField val data: T) : ApiResult<T>()

    data class Failure(@JvmField val error: AuthError) : ApiResult<Nothing>()
}
