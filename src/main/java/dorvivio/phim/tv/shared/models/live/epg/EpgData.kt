/*
 * One EPG entry with play links, timing and display flags, where Gson maps the snake_case keys
 * named in @SerializedName to camelCase fields.
 */
package dorvivio.phim.tv.shared.models.live.epg

import com.google.gson.annotations.SerializedName
import dorvivio.phim.tv.shared.models.Images

/**
 * isSubscribed is the only var, so it can be changed after parsing.
 */
data class EpgData(
    val dash_link_play: String,
    val description: String,
    val duration: Long,
    val hls_link_play: String,
    val id: String,
    @SerializedName("is_catch_up")
    val isCatchUp: Boolean,
    val seo: Seo,
    val slug: String,
    @SerializedName("time_end")
    val timeEnd: Long,
    @SerializedName("time_start")
    val timeStart: Long,
    val title: String,
    val type: Int,
    val pos: Int,
    val isNowq: Boolean,
    val isSelected: Boolean,
    val images: Images?,
    var isSubscribed: Boolean
)
