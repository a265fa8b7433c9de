/*
 * Carries a status with optional data, plus a message and throwable that default to null.
 */
package dorvivio.phim.tv.shared.models

data class Result<T>(
    val status: Status,
    val data: T?,
    val message: String? = null,
    val throwable: Throwable? = null
) {
    enum class Status {
        SUCCESS,
        ERROR,
        LOADING
    }

    companion object
}
