/*
 * Holds the tokens, their lifetime and the user profile from a login reply, parsed from JSON by
 * Gson.
 */
package dorvivio.phim.tv.shared.models.user

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so absent keys leave null, or 0 for expiresIn.
 */
data class LoginResponse(
    @SerializedName("access_token")
    val accessToken: String? = null,
    @SerializedName("refresh_token")
    val refreshToken: String? = null,
    @SerializedName("expires_in")
    val expiresIn: Int? = 0,
    val profile: Profile? = null,
    val ext: ProfileExt? = null
)
