/*
 * Holds one episode of a video-on-demand detail as Gson reads it from JSON, with its playback
 * link, images, SEO data and ads. Properties with @SerializedName read the snake_case key named
 * there; the others read a key spelled exactly like the property, which is why several names keep
 * underscores.
 */
package dorvivio.phim.tv.shared.models.detailvod

import com.google.gson.annotations.SerializedName

/**
 * As a data class, its equals and hashCode cover every property, so two episodes that differ only
 * in progress or user_rating are not equal.
 */
data class DefaultEpisode(
    val ads: List<AdX>,
    val avg_rate: Double,
    val canonical_url: String,
    val content_provider_id: String,
    val current_episode: String,
    val direct_content: String,
    val direct_url: String,
    @SerializedName("drm_service_name")
    val drmServiceName: String,
    val episode: Int,
    @SerializedName("group_id")
    val groupId: String,
    val id: String,
    val images: Images,
    @SerializedName("is_end")
    val isEnd: Boolean,
    @SerializedName("is_new")
    val isNew: Int,
    val is_premium: Int,
    @SerializedName("is_watchlater")
    val isWatchlater: Boolean,
    @SerializedName("link_play")
    val linkPlay: LinkPlay,
    @SerializedName("long_description")
    val longDescription: String,
    val no_seeker: Boolean,
    val permission: Int,
    val progress: Int,
    @SerializedName("range_page_index")
    val rangePageIndex: Int,
    val resolution: Int,
    val runtime: Int,
    val season_slug_seo: String,
    val seo: Seo,
    val seo_content: String,
    @SerializedName("share_url")
    val shareUrl: String,
    val share_url_seo: String,
    @SerializedName("short_description")
    val shortDescription: String,
    val slug: String,
    val slug_seo: String,
    val title: String,
    val total_rate: Int,
    val type: Int,
    val user_rating: Int
)
