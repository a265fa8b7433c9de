/*
 * Either a Success carrying data or an Error carrying a Throwable.
 */
package dorvivio.phim.tv.shared.models

sealed class ResultWrapper<out R> {
    enum class Status {
        SUCCESS,
        ERROR,
        LOADING
    }

    data class Success<out T>(val data: T) : ResultWrapper<T>()
    /**
     * Typed as Nothing, so an Error fits any ResultWrapper type.
     */
    data class Error(val source: Throwable) : ResultWrapper<Nothing>()
}
