package dorvivio.phim.tv.shared.models

import serialization.JsonKey

/**
 * A token is null when the payload omits it, so check before use.
 */
class RefreshTokenResponse {
    @JsonKey("access_token")
    var accessToken: String? = null
        private set

    @JsonKey("refresh_token")
    var refreshToken: String? = null
        private set

    @JsonKey("profile_token")
    var profileToken: String? = null
        private set
}
