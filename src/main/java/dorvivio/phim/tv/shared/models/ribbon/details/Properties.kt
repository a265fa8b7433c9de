/*
 * Holds a ribbon's integer settings and a Boolean isFromHome; only isViewAll may be null, and Gson
 * reads it from is_view_all.
 */
package dorvivio.phim.tv.shared.models.ribbon.details

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Properties(
    var is_refresh: Int,
    var is_slide: Int,
    var is_title: Int,
    @SerializedName("is_view_all")
    var isViewAll: Int?,
    var line: Int,
    var isFromHome: Boolean,
    var thumb: Int
) : Serializable
