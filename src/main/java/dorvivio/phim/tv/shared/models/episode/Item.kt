/*
 * Describes one episode entry mapped from JSON by Gson, covering intro and outro markers,
 * progress, display labels, premium and trailer flags, and nested people, movie and TVOD details.
 */
package dorvivio.phim.tv.shared.models.episode

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import dorvivio.phim.tv.shared.models.Images
import dorvivio.phim.tv.shared.models.Seo
import dorvivio.phim.tv.shared.models.tvod.TvodDetail

data class Item(

    var current_episode: String,
    var episode: Int,
    @SerializedName("group_id")
    var groupId: String,
    var id: String,
    var images: Images,
    var intro_end: String,
    var intro_start: String,
    @SerializedName("is_new")
    var isNew: Int,
    var is_premium: Int,
    @SerializedName("is_watchlater")
    var isWatchlater: Boolean,
    var outtro_end: String,
    var outtro_start: String,
    var progress: Int,
    var resolution: Int,
    var runtime: Int,
    var seo: Seo,
    var slug: String,
    var slug_seo: String,
    var title: String,
    var type: Int,
    var pos: Int,
    @SerializedName("label_subtitle_audio")
    var labelSubtitleAudio: String,
    var is_trailer: Int,
    var label_public_day: String,
    var people: People ?,
    @SerializedName("short_description")
    var shortDescription: String?,
    var is_premium_display: String,
    var movie: EpisodeMovie?,
    var tvod: TvodDetail?,
    var _isValidPlaying: Boolean,
    @SerializedName("_is_end")
    var isEnd: Boolean?

) : Serializable
