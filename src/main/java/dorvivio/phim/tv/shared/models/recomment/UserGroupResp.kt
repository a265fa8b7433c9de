/*
 * Response wrapping a UserGroupInfo result, with private error code and message fields that are
 * all non-null in Kotlin.
 */
package dorvivio.phim.tv.shared.models.recomment

import com.google.gson.annotations.SerializedName

data class UserGroupResp(
    @SerializedName("error_code") private var errorCode: Int,
    @SerializedName("error_message") private var errorMessage: String,
    var result: UserGroupInfo
)
