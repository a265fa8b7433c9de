/*
 * Gson maps linkPlay to link_play; attributes, unlike linkPlay, is non-null.
 */
package dorvivio.phim.tv.shared.models.sentry

import com.google.gson.annotations.SerializedName

data class SentryMediaExtra(
    @SerializedName("link_play")
    val linkPlay: String? = "",
    val attributes: String = ""
)
