/*
 * Carries a tip's text, progress and flags; only is_watchlater is renamed, to isWatchlater, for
 * Gson.
 */
package dorvivio.phim.tv.shared.models.ribbon

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Tip(
    var id: String,
    var text: String,
    @SerializedName("is_watchlater")
    var isWatchlater: Boolean,
    var is_subscribe: Boolean,
    var progress: Int
) : Serializable
