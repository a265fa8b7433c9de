/*
 * Holds the three tokens from a refresh reply; each field stays null when its key is absent and
 * cannot be set outside.
 */
package dorvivio.phim.tv.shared.models

import com.google.gson.annotations.SerializedName

class RefreshTokenResponse {
    @SerializedName("access_token")
    var accessToken: String? = null
        private set

    @SerializedName("refresh_token")
    var refreshToken: String? = null
        private set

    @SerializedName("profile_token")
    var profileToken: String? = null
        private set
}
