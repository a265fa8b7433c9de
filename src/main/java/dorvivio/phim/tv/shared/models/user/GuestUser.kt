/*
 * Guest login result: access token, a first-login flag defaulting to false, an untyped profile and
 * an optional anonymous_id.
 */
package dorvivio.phim.tv.shared.models.user

import com.google.gson.annotations.SerializedName

data class GuestUser(
    val access_token: String,
    val is_first_login: Boolean = false,
    val profile: Any,
    @SerializedName("anonymous_id")
    val anonymousId: String? = null
)
