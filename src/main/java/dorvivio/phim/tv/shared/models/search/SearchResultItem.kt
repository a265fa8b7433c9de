/*
 * Describes one search hit that two Booleans mark as artist or channel; being Serializable, Seo
 * and whatever images holds must serialize too.
 */
package dorvivio.phim.tv.shared.models.search

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import dorvivio.phim.tv.shared.models.Seo

/**
 * Gson maps the keys is_new and group_id onto isNew and groupId; job and name may be null.
 */
data class SearchResultItem(
    val is_artist: Boolean,
    val is_channel: Boolean,
    val episode: Int,
    val avg_rate: Double,
    val title: String,
    val total_rate: Int,
    val current_episode: String,
    @SerializedName("is_new")
    val isNew: Int,
    val resolution: Int,
    val geo_check: Int,
    @SerializedName("group_id")
    val groupId: String,
    val id: String,
    val images: Any?,
    val seo: Seo,
    val type: Int,
    val is_premium: Int,
    val is_premium_display: String,
    val position: Int,
    val request_id: String,
    val job: String?,
    val name: String?
) : Serializable
