/*
 * Generic response envelope: an error code, an error message, a technical message and an optional
 * typed result, read through getData.
 */
package dorvivio.phim.tv.shared.models

import com.google.gson.annotations.SerializedName

class DefaultResponse<T>(
    private val error_code: Int,
    @SerializedName("error_message")
    val errorMessage: String,
    private val technical_error_message: String,
    result: T? = null
) {

    // Holds the constructor argument; result defaults to null.
    private val result: T? = result

    /**
     * Only accessor for result, which is null when the constructor got none.
     */
    fun getData(): T? {
        return result
    }
}
