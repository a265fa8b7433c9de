/*
 * Generic Gson response envelope: an error code and messages read from snake_case keys, plus a
 * result payload of any type T.
 */
package dorvivio.phim.tv.shared.models.recomment

import com.google.gson.annotations.SerializedName

data class BaseActivityReportResp<T>(
    @SerializedName("error_code") private val errorCode: Int? = -1,
    @SerializedName("error_message") private val errorMessage: String? = "",
    @SerializedName("error_msg") private val errorMsg: String? = "",
    @SerializedName("technical_error_message") private var technicalErrorMessage: String? = "",
    var result: T? = null
)
