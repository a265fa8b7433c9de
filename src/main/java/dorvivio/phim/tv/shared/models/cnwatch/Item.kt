/*
 * Describes one content entry that Gson fills from JSON, nesting the shared Images, Seo and Movie
 * models; annotated fields read snake_case keys, and the others match their JSON key exactly by
 * name.
 */
package dorvivio.phim.tv.shared.models.cnwatch

import com.google.gson.annotations.SerializedName
import dorvivio.phim.tv.shared.models.Images
import dorvivio.phim.tv.shared.models.Seo
import dorvivio.phim.tv.shared.models.detailvod.Movie

/**
 * Flags such as isNew, is_premium and is_trailer are Int rather than Boolean, while isWatchlater
 * and isCN are Boolean.
 */
data class Item(
    val avg_rate: Double,
    val current_episode: String,
    val episode: Int,
    @SerializedName("group_id")
    val groupId: String,
    val id: String,
    val images: Images,
    @SerializedName("is_new")
    val isNew: Int,
    val is_premium: Int,
    val is_trailer: Int,
    @SerializedName("is_watchlater")
    val isWatchlater: Boolean,
    val movie: Movie,
    val resolution: Int,
    val runtime: Int,
    val seo: Seo,
    val slug: String,
    val title: String,
    val total_rate: Int,
    val type: Int,
    val pos: Int,
    val progress: Int,
    val label_public_day: String,
    @SerializedName("label_subtitle_audio")
    val labelSubtitleAudio: String,
    val isCN: Boolean
)
