package dorvivio.phim.tv.shared.models.player

import bd.b_2

/**
 * Defaults are empty strings and false; the var fields can be reassigned after construction.
 */
data class PlayerAttributes(
    @b_2("player_version")
    val playerVersion: String = "",
    @b_2("bandwidth")
    var bandwidth: String = "",
    @b_2("video_id")
    var videoId: String = "",
    @b_2("video_format")
    var videoFormat: String = "",
    @b_2("audio_id")
    var audioId: String = "",
    @b_2("audio_format")
    var audioFormat: String = "",
    @b_2("view_port")
    var viewPort: String = "",
    @b_2("has_drm")
    val hasDrm: Boolean = false
)
