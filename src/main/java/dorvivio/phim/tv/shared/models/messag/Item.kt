/*
 * Describes one message entry read through Gson, where createdAt and entityType take the
 * snake_case JSON keys created_at and entity_type, and getLiveTVChannel turns the loosely typed
 * more_info value into a LiveTVChannel.
 */
package dorvivio.phim.tv.shared.models.messag

import com.google.gson.annotations.SerializedName
import com.google.gson.Gson
import dorvivio.phim.tv.shared.models.LiveTVChannel
import java.io.Serializable

data class Item(
    val content: String,
    @SerializedName("created_at")
    val createdAt: Long?,
    val entity_id: String,
    @SerializedName("entity_type")
    val entityType: Int,
    val episode_id: String,
    val expire: Int,
    val id: String,
    val image: String,
    val is_push_all: Int,
    val more_info: Any?,
    val seo: Seo,
    var status: Int,
    val title: String,
    val isExpanded: Boolean,
    val user_ids: List<Any>
) : Serializable {
    /**
     * Converts more_info to a JSON tree and binds that tree to LiveTVChannel; asJsonObject throws
     * if more_info is null or is not a JSON object.
     */
    fun getLiveTVChannel(): LiveTVChannel {
        val gson = Gson()
        val moreInfoJson = gson.toJsonTree(more_info).asJsonObject
        return gson.fromJson(moreInfoJson.toString(), LiveTVChannel::class.java)
    }
}
