package dorvivio.phim.tv.shared.models.linkplay

import bd.b_2
import java.io.Serializable

class Thumbs : Serializable {
    @b_2("vtt")
    val vtt: String? = null

    /**
     * vttLite is private with no accessor, so only vtt is readable outside.
     */
    @b_2("vtt_lite")
    private val vttLite: String? = null

    @b_2("image")
    val imageUrl: String? = null
}
