/*
 * Request body that sends a code, with platform defaulting to "android".
 */
package dorvivio.phim.tv.shared.models.user

import com.google.gson.annotations.SerializedName

class LoginTvRequest(
    @SerializedName("code")
    val code: String = "",
    val platform: String = "android"
)
