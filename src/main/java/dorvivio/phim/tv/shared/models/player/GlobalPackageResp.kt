/*
 * Carries an error code, message and package result; SerializedName maps snake_case JSON keys.
 */
package dorvivio.phim.tv.shared.models.player

import com.google.gson.annotations.SerializedName

data class GlobalPackageResp(
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("error_message")
    val errorMessage: String,
    val result: GlobalPackageResult
)
