package dorvivio.phim.tv.shared.models

import serialization.JsonKey

/**
 * Tokens default to empty strings. platform is "android" unless a caller overrides it.
 */
data class RefreshTokenRequest(
    @JsonKey("profile_token") private val profileToken: String = "",
    @JsonKey("token") private val accessToken: String = "",
    private val platform: String = "android"
)
