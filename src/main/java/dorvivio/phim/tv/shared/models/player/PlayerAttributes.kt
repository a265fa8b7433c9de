/*
 * Carries player and stream details as a Gson-mapped data class, whose var fields can be changed
 * after construction while playerVersion and hasDrm stay fixed.
 */
package dorvivio.phim.tv.shared.models.player

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, the class can be built with no arguments, giving empty
 * strings and false.
 */
data class PlayerAttributes(
    @SerializedName("player_version")
    val playerVersion: String = "",
    @SerializedName("bandwidth")
    var bandwidth: String = "",
    @SerializedName("video_id")
    var videoId: String = "",
    @SerializedName("video_format")
    var videoFormat: String = "",
    @SerializedName("audio_id")
    var audioId: String = "",
    @SerializedName("audio_format")
    var audioFormat: String = "",
    @SerializedName("view_port")
    var viewPort: String = "",
    @SerializedName("has_drm")
    val hasDrm: Boolean = false
)
