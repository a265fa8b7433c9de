/*
 * Gson-mapped thumbnail sources: a VTT track address, a lighter VTT variant kept private, and an
 * image URL.
 */
package dorvivio.phim.tv.shared.models.linkplay

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Thumbs : Serializable {
    @SerializedName("vtt")
    val vtt: String? = null

    @SerializedName("vtt_lite")
    private val vttLite: String? = null

    @SerializedName("image")
    val imageUrl: String? = null
}
