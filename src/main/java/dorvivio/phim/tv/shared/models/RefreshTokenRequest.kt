/*
 * Refresh request body; platform has no SerializedName, so Gson writes it under its own name.
 */
package dorvivio.phim.tv.shared.models

import com.google.gson.annotations.SerializedName

data class RefreshTokenRequest(
    @SerializedName("profile_token") private val profileToken: String = "",
    @SerializedName("token") private val accessToken: String = "",
    private val platform: String = "android"
)
